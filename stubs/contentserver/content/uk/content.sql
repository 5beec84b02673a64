CREATE TABLE menu (title TEXT, value TEXT);
INSERT INTO menu VALUES ('CATEGORIES', 'categories'), ('FAQ', 'faq'), ('WARNING_LIGHTS', 'warning_lights'), ('INFORMATION_PAGE', 'information');
CREATE TABLE topics (_id INTEGER PRIMARY KEY, filename TEXT);
INSERT INTO topics VALUES (1, 'bluetooth'), (2, 'climate'), (3, 'roadside');
CREATE TABLE hidden_alias (value TEXT, tolowervalue TEXT, topic_id INTEGER);
INSERT INTO hidden_alias VALUES ('Pair my phone', 'pair my phone', 1), ('Bluetooth audio', 'bluetooth audio', 1),
    ('Air conditioning', 'air conditioning', 2), ('Breakdown', 'breakdown', 3);
CREATE TABLE top_searches (ngi_page TEXT, nli_page TEXT, topic_id TEXT, search_term TEXT);
INSERT INTO top_searches VALUES ('', 'bluetooth_touch', 'bluetooth', 'Bluetooth'), ('', '', 'roadside', 'Roadside assistance');
CREATE TABLE hotspots (hotspot TEXT, topic_id TEXT, anchor TEXT);
INSERT INTO hotspots VALUES ('VR.Climate and Comfort', 'climate', 'controls'), ('Dashboard.Phone  ', 'bluetooth', '');
