package androidx.navigation.common;

public final class R {
  private R() {}

  public static final class attr {
    public static int action = 2130771968;
    public static int argType = 2130771970;
    public static int destination = 2130771973;
    public static int enterAnim = 2130771974;
    public static int exitAnim = 2130771975;
    public static int launchSingleTop = 2130771989;
    public static int mimeType = 2130771990;
    public static int nullable = 2130771993;
    public static int popEnterAnim = 2130771994;
    public static int popExitAnim = 2130771995;
    public static int popUpTo = 2130771996;
    public static int popUpToInclusive = 2130771997;
    public static int popUpToSaveState = 2130771998;
    public static int restoreState = 2130772000;
    public static int route = 2130772001;
    public static int startDestination = 2130772003;
    public static int uri = 2130772006;

    private attr() {}
  }

  public static final class styleable {
    public static int[] NavAction = {16842960, 2130771973, 2130771974, 2130771975, 2130771989, 2130771994,
        2130771995, 2130771996, 2130771997, 2130771998, 2130772000};
    public static int NavAction_android_id;
    public static int NavAction_destination = 1;
    public static int NavAction_enterAnim = 2;
    public static int NavAction_exitAnim = 3;
    public static int NavAction_launchSingleTop = 4;
    public static int NavAction_popEnterAnim = 5;
    public static int NavAction_popExitAnim = 6;
    public static int NavAction_popUpTo = 7;
    public static int NavAction_popUpToInclusive = 8;
    public static int NavAction_popUpToSaveState = 9;
    public static int NavAction_restoreState = 10;
    public static int[] NavArgument = {16842755, 16843245, 2130771970, 2130771993};
    public static int NavArgument_android_defaultValue = 1;
    public static int NavArgument_android_name;
    public static int NavArgument_argType = 2;
    public static int NavArgument_nullable = 3;
    public static int[] NavDeepLink = {16844014, 2130771968, 2130771990, 2130772006};
    public static int NavDeepLink_action = 1;
    public static int NavDeepLink_android_autoVerify;
    public static int NavDeepLink_mimeType = 2;
    public static int NavDeepLink_uri = 3;
    public static int[] NavGraphNavigator = {2130772003};
    public static int NavGraphNavigator_startDestination;
    public static int[] Navigator = {16842753, 16842960, 2130772001};
    public static int Navigator_android_id = 1;
    public static int Navigator_android_label;
    public static int Navigator_route = 2;

    private styleable() {}
  }
}
