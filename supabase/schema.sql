-- Backend schema: tables and the RPC functions the app calls.
create table users (id serial primary key, email text unique not null, passcode text not null, first_name text, last_name text, phone_number text);
create table user_vehicles (id serial primary key, user_id int not null references users, model_name text not null, is_primary boolean not null default false,
  charge_percentage int not null default 50, battery_kwh numeric not null default 60, battery_temp_c int not null default 30, motor_temp_c int not null default 35,
  tire_fl_psi int not null default 36, tire_fr_psi int not null default 36, tire_rl_psi int not null default 36, tire_rr_psi int not null default 36);
create table stations (id serial primary key, station_name text unique not null, latitude float8 not null, longitude float8 not null,
  capacity_kw int not null, total_slots int not null, tariff_inr_per_kwh numeric not null default 18);
create table charging_sessions (id serial primary key, user_id int not null references users, station_id int not null references stations,
  vehicle_id int references user_vehicles, started_at timestamptz not null default now(), ended_at timestamptz,
  current_kw int, charge_percentage int, duration_minutes int, charged_kwh numeric, amount_inr int);
create table telemetry_events (id serial primary key, user_id int not null references users, created_at timestamptz not null default now(),
  event_code text not null, event_value text not null, highlight boolean not null default false);

create function authenticate_user(p_email text, p_passcode text)
returns table (email text, first_name text, last_name text, phone_number text, car_models text[]) language sql as $$
  select u.email, u.first_name, u.last_name, u.phone_number,
    array(select v.model_name from user_vehicles v where v.user_id = u.id order by v.is_primary desc, v.id)
  from users u where lower(u.email) = lower(trim(p_email)) and u.passcode = p_passcode $$;

create function get_station_live_status()
returns table (station_name text, latitude float8, longitude float8, capacity_kw int, total_slots int, occupied_slots int, free_slots int) language sql as $$
  select s.station_name, s.latitude, s.longitude, s.capacity_kw, s.total_slots, o.n, greatest(s.total_slots - o.n, 0)
  from stations s, lateral (select count(*)::int n from charging_sessions c where c.station_id = s.id and c.ended_at is null) o order by s.id $$;

create function get_live_dashboard(p_email text)
returns table (station_name text, active_car_model text, is_car_on_pad boolean, charge_percentage int, current_kw int, battery_temp_c int, motor_temp_c int,
  tire_fl_psi int, tire_fr_psi int, tire_rl_psi int, tire_rr_psi int, eta_minutes int) language sql as $$
  select s.station_name, v.model_name, true, v.charge_percentage, s.capacity_kw, v.battery_temp_c, v.motor_temp_c,
    v.tire_fl_psi, v.tire_fr_psi, v.tire_rl_psi, v.tire_rr_psi, ceil((100 - v.charge_percentage) * v.battery_kwh * 60 / 100 / s.capacity_kw)::int
  from charging_sessions c join users u on u.id = c.user_id join stations s on s.id = c.station_id join user_vehicles v on v.id = c.vehicle_id
  where lower(u.email) = lower(trim(p_email)) and c.ended_at is null order by c.id desc limit 1 $$;

create function get_wireless_telemetry_feed(p_email text)
returns table (event_time text, event_code text, event_value text, highlight boolean) language sql as $$
  select to_char(e.created_at, 'HH24:MI:SS'), e.event_code, e.event_value, e.highlight
  from telemetry_events e join users u on u.id = e.user_id where lower(u.email) = lower(trim(p_email)) order by e.id desc $$;

create function get_recent_energy_sessions(p_email text)
returns table (session_time text, station_name text, charged_kwh numeric, amount_inr int, duration_minutes int) language sql as $$
  select to_char(c.ended_at, 'DD Mon HH24:MI'), s.station_name, c.charged_kwh, c.amount_inr, c.duration_minutes
  from charging_sessions c join users u on u.id = c.user_id join stations s on s.id = c.station_id
  where lower(u.email) = lower(trim(p_email)) and c.ended_at is not null order by c.ended_at desc, c.id desc $$;

create function start_charging_session(p_email text, p_station_name text, p_active_car_model text) returns boolean language sql as $$
  with u as (select id from users where lower(email) = lower(trim(p_email))),
  c as (insert into charging_sessions (user_id, station_id, vehicle_id)
    select u.id, s.id, (select v.id from user_vehicles v where v.user_id = u.id
      order by lower(v.model_name) = lower(trim(p_active_car_model)) desc, v.is_primary desc, v.id limit 1)
    from u join stations s on upper(s.station_name) = upper(trim(p_station_name))
    where not exists (select 1 from charging_sessions o where o.user_id = u.id and o.ended_at is null)
    returning user_id, station_id),
  e as (insert into telemetry_events (user_id, event_code, event_value)
    select c.user_id, 'SESSION_START', s.station_name from c join stations s on s.id = c.station_id)
  select count(*) > 0 from c $$;

create function stop_charging_session(p_email text, p_current_kw int, p_charge_percentage int) returns boolean language plpgsql as $$
declare c record; m int; k numeric;
begin
  select o.id, o.user_id, o.vehicle_id, o.started_at, s.tariff_inr_per_kwh t into c
  from charging_sessions o join users u on u.id = o.user_id join stations s on s.id = o.station_id
  where lower(u.email) = lower(trim(p_email)) and o.ended_at is null order by o.id desc limit 1;
  if not found then return false; end if;
  m := greatest(1, floor(extract(epoch from now() - c.started_at) / 60));
  k := round(p_current_kw * m / 60.0, 2);
  update charging_sessions set ended_at = now(), current_kw = p_current_kw, charge_percentage = p_charge_percentage,
    duration_minutes = m, charged_kwh = k, amount_inr = round(k * c.t) where id = c.id;
  update user_vehicles set charge_percentage = p_charge_percentage where id = c.vehicle_id;
  insert into telemetry_events (user_id, event_code, event_value, highlight) values (c.user_id, 'SESSION_STOP', k || ' kWh', true);
  return true;
end $$;

create function set_active_vehicle(p_email text, p_model_name text) returns boolean language sql as $$
  with v as (select v.id, v.user_id from user_vehicles v join users u on u.id = v.user_id
    where lower(u.email) = lower(trim(p_email)) and lower(v.model_name) = lower(trim(p_model_name)) limit 1),
  w as (update user_vehicles set is_primary = (id = (select id from v)) where user_id = (select user_id from v) returning 1)
  select count(*) > 0 from w $$;

create function add_user_car_model(p_email text, p_model_name text, p_make_primary boolean default false) returns boolean language plpgsql as $$
declare uid int;
begin
  select id into uid from users where lower(email) = lower(trim(p_email));
  if uid is null then return false; end if;
  insert into user_vehicles (user_id, model_name) select uid, trim(p_model_name)
  where not exists (select 1 from user_vehicles where user_id = uid and lower(model_name) = lower(trim(p_model_name)));
  if p_make_primary then perform set_active_vehicle(p_email, p_model_name); end if;
  return true;
end $$;
