CREATE TABLE live_categories (category_id INTEGER, category_name TEXT, parent_id INTEGER, count INTEGER, logo TEXT);
CREATE TABLE Movie_categories (category_id INTEGER, category_name TEXT, parent_id INTEGER, count INTEGER, logo TEXT);
CREATE TABLE series_categories (category_id INTEGER, category_name TEXT, parent_id INTEGER, count INTEGER, logo TEXT);

CREATE TABLE live_streams (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, added TEXT, category_id INTEGER, tv_archive TEXT, custom_sid INTEGER, epg_channel_id TEXT, tv_archive_duration TEXT, direct_source TEXT);
CREATE TABLE EPG_Streams (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, added TEXT, category_id INTEGER, tv_archive TEXT, custom_sid INTEGER, epg_channel_id TEXT, tv_archive_duration TEXT, direct_source TEXT);
CREATE TABLE live_favorites (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, added TEXT, category_id INTEGER, tv_archive TEXT, custom_sid INTEGER, epg_channel_id TEXT, tv_archive_duration TEXT, direct_source TEXT);
CREATE TABLE live_recent_watch (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, added TEXT, category_id INTEGER, tv_archive TEXT, custom_sid INTEGER, epg_channel_id TEXT, tv_archive_duration TEXT, direct_source TEXT);

CREATE TABLE Movie_streams (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT, category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT);
CREATE TABLE Latest_movies (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT, category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT);
CREATE TABLE movie_favorites (number INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT, category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT);
CREATE TABLE movie_recent_watch (num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT, category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT);

CREATE TABLE series_streams (num INTEGER, name TEXT, series_id INTEGER, cover TEXT, plot TEXT, castSeries TEXT, director TEXT, genre TEXT, releaseDate TEXT, last_modified TEXT, rating TEXT, rating_5based TEXT, backdrop_path TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id INTEGER);
CREATE TABLE Latest_series (num INTEGER, name TEXT, series_id INTEGER, cover TEXT, plot TEXT, castSeries TEXT, director TEXT, genre TEXT, releaseDate TEXT, last_modified TEXT, rating TEXT, rating_5based TEXT, backdrop_path TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id INTEGER);
CREATE TABLE series_favorites (num INTEGER, name TEXT, series_id INTEGER, cover TEXT, plot TEXT, castSeries TEXT, director TEXT, genre TEXT, releaseDate TEXT, last_modified TEXT, rating TEXT, rating_5based TEXT, backdrop_path TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id INTEGER);

CREATE TABLE Episode_Table (ID INTEGER PRIMARY KEY AUTOINCREMENT, EpisodeID INTEGER, title TEXT, kinopoisk_url TEXT, tmdb_id INTEGER, cover_big TEXT, movie_image TEXT, season INTEGER, seriesID INTEGER, container_extension TEXT);
CREATE TABLE Season (ID INTEGER PRIMARY KEY AUTOINCREMENT);

CREATE TABLE downloaded_movies (category_id INTEGER, stream_id INTEGER, path TEXT);
CREATE TABLE downloaded_series (category_id INTEGER, stream_id INTEGER, season_id INTEGER, episode_id INTEGER, path TEXT);

CREATE TABLE ExternalPlayer (appName TEXT, pkgName TEXT);
