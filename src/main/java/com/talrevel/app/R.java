package com.talrevel.app;

public final class R {
  private R() {}

  public static final class drawable {
    public static int auth_background = 2130968576;

    public static int blueprint_car = 2130968577;

    public static int car_model_s = 2130968580;

    public static int dashboard_car = 2130968582;

    public static int electrodock_logo = 2130968583;

    public static int hevo_logo = 2130968584;

    public static int ic_station_pointer_red = 2130968595;

    public static int map_background = 2130968596;

    public static int welcome_sketch_car = 2130968626;

    private drawable() {}
  }

  public static final class font {
    public static int inter = 2131034112;

    private font() {}
  }

  public static final class string {
    public static int app_name = 2131296259;

    private string() {}
  }

  public static final class style {
    public static int Theme_ElectroDock = 2131361800;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131492864;

    public static int data_extraction_rules = 2131492865;

    private xml() {}
  }
}
