-- Demo data for the local backend stand-in: one account, two vehicles, five stations.
insert into users (email, passcode, first_name, last_name, phone_number) values ('demo@example.com', '2468', 'Asha', 'Rao', '+91 98450 12345');
insert into user_vehicles (user_id, model_name, is_primary, charge_percentage, battery_kwh, battery_temp_c, motor_temp_c, tire_fl_psi, tire_fr_psi, tire_rl_psi, tire_rr_psi) values
  (1, 'Tesla Model 3', true, 46, 60, 31, 38, 41, 42, 40, 41),
  (1, 'Hyundai Ioniq 5', false, 72, 77.4, 29, 34, 36, 36, 35, 36);
insert into stations (station_name, latitude, longitude, capacity_kw, total_slots, tariff_inr_per_kwh) values
  ('INDIRANAGAR HUB', 12.9784, 77.6408, 60, 6, 18),
  ('KORAMANGALA HUB', 12.9352, 77.6245, 50, 3, 18),
  ('WHITEFIELD HUB', 12.9698, 77.7499, 75, 5, 20),
  ('HSR LAYOUT HUB', 12.9116, 77.6474, 45, 4, 16),
  ('SARJAPUR HUB', 12.9081, 77.6870, 40, 2, 15);
