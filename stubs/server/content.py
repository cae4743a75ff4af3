"""Content side of the vendor server replacement (stubs/server/server.py): the video catalogue API
that the app browses, answered from catalogue.json (reply shapes as util/JsonData.java parses them).

Routes (any host; the query ?app_key=..&intf_revision=..&platform=phone is accepted, not checked;
"base" below is http://<the request's Host>, so handed-out urls come back to this server):
  /mobile/api/v1/video_recommendation_types/home_recommendation/pg_N/lt_M.json
        -> data: the nine home sections (movie, tv, cartoon, variety, special topics, documentary,
           trailer, open, news), page N of M each
  /mobile/api/v1/top_video/size_N.json           -> total_items, videos: the first N "top" posters
  /mobile/api/v1/video_tags/<key>_tags.json      -> tags of a list: genre/country/year rows, each
           opened by 全部 (id 1 = no filter); key movie, tv, cartoon, variety, classical,
           documentary, trailers, open, news, mv (special: none)
  /mobile/api/v1/videos/<list>[/type_T][/country_C][/year_Y]/pg_N/lt_M/order_by_new.json
  /mobile/api/v1/video_recommendation_types/classical/...same filters...
        -> total_items, videos: a list filtered by tag ids, newest first, paged
           (<list>: movies, tv, cartoon, varieties, documentaries, trailers, open, news, mv)
  /mobile/api/v1/special_topic/query/pg_N/lt_M/order_by_new.json
        -> page.total_count, special_topics (icon, description, count)
  /mobile/api/v1/special_topic/recommendation_videos/cid_I/pg_N/lt_M/order_by_new.json
        -> page.total_count, recommendation_videos [{video}] of topic I
  /mobile/api/v1/query/pg_N/lt_M/ca_C/k_KEYWORD.json
        -> categories (全部 first, id 0, then each searchable category with its count) and the
           page of videos whose title, director, starring, country or genres contain KEYWORD,
           in category C (0 = all)
  /mobile/api/v1/hot_keywords/size_N.json (any api path naming "hot"; size_N or lt_N)
        -> videos [{id, title, seq}]: the first N hot keywords
  /mobile/api/v1/videos/detail/<id>.json
        -> videos[0] (details, video_item_pages = sources, video_items = episodes of the first
           source), recommendation_videos (same category, shared genres first)
  /mobile/api/v1/video_item_pages/<sid>/video_items.json  -> data[0].video_items: one source's episodes
  /mobile/api/v1/videos/news_item/<id>.json      -> data[0].video_items[0].page_url (news, 2nd request)
  /pages/<provider>/<id>[_<episode>].html         -> the video page (HTML, <video>, playVideo())
  /images/<thumb|poster|topic>/<id>.png           -> a solid-colour PNG, colour from the url

Category ids (AddDeletFavorites maps 1 -> movie page, 2/3 -> TV page, 4/13 -> variety page):
movie 1, tv 2, cartoon 3, variety 4, trailer 5, open 6, news 8, documentary 13, mv 15.
"""
import colorsys
import datetime
import hashlib
import html
import json
import os
import re
import struct
import zlib
from urllib.parse import unquote, unquote_plus

DATA_DIR = os.path.dirname(os.path.abspath(__file__))
_cat = None
PARAMS = ('pg', 'lt', 'type', 'country', 'year', 'ca', 'cid', 'k', 'size')
IMAGE_SIZES = {'thumb': (150, 200), 'poster': (480, 200), 'topic': (180, 120)}


def catalogue():
    """Loads catalogue.json once into categories, videos, tags and topics."""
    global _cat
    if _cat is not None:
        return _cat
    with open(os.path.join(DATA_DIR, 'catalogue.json'), encoding='utf-8') as f:
        d = json.load(f)
    tags = {}
    for base, kind, names in ((100, 'genre', d['genres']), (200, 'country', d['countries'])):
        for i, name in enumerate(names):
            tags[base + i + 1] = {'id': base + i + 1, 'type': kind, 'name': name}
    for i, y in enumerate(d['years']):
        tags[301 + i] = {'id': 301 + i, 'type': 'year', 'name': y['name'], 'from': y['from'], 'to': y['to']}
    cats, videos, by_title = {}, {}, {}
    for c in d['categories']:
        c['videos'] = []
        cats[c['key']] = c
        for i, row in enumerate(c['rows']):
            v = dict(zip(d['fields'], row))
            v.update(id=c['id'] * 1000 + i + 1, cat=c, year=int(v['date'][:4]),
                     genre_list=v['genres'].split('/'), providers=v['providers'].split(','))
            for g in v['genre_list']:
                if g not in d['genres']:
                    raise ValueError('unknown genre %s of %s' % (g, v['title']))
            if v['country'] not in d['countries']:
                raise ValueError('unknown country of %s' % v['title'])
            c['videos'].append(v)
            videos[v['id']] = v
            by_title[v['title']] = v
    lists = {c['list']: c for c in d['categories']}
    cl = d['classical']
    lists['video_recommendation_types/classical'] = {
        'key': 'classical', 'filters': cats[cl['from']]['filters'],
        'videos': [v for v in cats[cl['from']]['videos'] if v['year'] < cl['before']]}
    topics = []
    for i, t in enumerate(d['topics']):
        topics.append(dict(t, id=i + 1, videos=[by_title[x] for x in t['videos']]))
    _cat = {'d': d, 'tags': tags, 'cats': cats, 'videos': videos, 'by_title': by_title,
            'lists': lists, 'topics': topics,
            'tag_lists': dict({c.get('tags', c['key']): c for c in d['categories']},
                              classical=lists['video_recommendation_types/classical'])}
    return _cat


# ---- reply helpers ----

def _json(data):
    return 200, 'application/json; charset=utf-8', json.dumps({'response': data}).encode('utf-8')


def _page(items, params, default_lt=18):
    pg = max(_int(params.get('pg'), 1), 1)
    lt = max(_int(params.get('lt'), default_lt), 1)
    return items[(pg - 1) * lt: pg * lt]


def _int(s, default):
    try:
        return int(s)
    except (TypeError, ValueError):
        return default


def _newest(items, words, date='date'):
    """order_by_new in the path: newest first; otherwise the catalogue's order."""
    if 'order_by_new' in words:
        return sorted(items, key=lambda v: v[date], reverse=True)
    return items


def _brief(v, base):
    c = v['cat']
    out = {'id': v['id'], 'title': v['title'],
           'media_thumbnail_url': '%s/images/thumb/%d.png' % (base, v['id']),
           'poster_url': '%s/images/poster/%d.png' % (base, v['id']),
           'video_category_id': c['id'], 'video_category_code': c['code'], 'release_date': v['date']}
    if v['rating']:
        out['rating'] = v['rating']
    return out


def _topic(t, base):
    return {'id': t['id'], 'title': t['title'], 'code': t['code'],
            'icon_url': '%s/images/topic/%d.png' % (base, t['id']), 'created_at': t['created_at'],
            'description_text': t['description'], 'count': str(len(t['videos']))}


def _episodes(v):
    """(number, title) of each episode; a film has one, titled by itself."""
    c = v['cat']
    if not c['episodic']:
        return [(1, v['title'])]
    start = datetime.date.fromisoformat(v['date'])
    return [(n, c['episode'].format(n=n, date=start + datetime.timedelta(days=7 * (n - 1))))
            for n in range(1, v['length'] + 1)]


def _page_url(v, provider, n, base):
    if v['cat']['episodic']:
        return '%s/pages/%s/%d_%d.html' % (base, provider, v['id'], n)
    return '%s/pages/%s/%d.html' % (base, provider, v['id'])


def _items(v, k, base):
    """Episodes of the k-th source: page_url and url both name the video page, except for news,
    whose url is the second request that ActivityWebView makes."""
    out = []
    for n, title in _episodes(v):
        page = _page_url(v, v['providers'][k], n, base)
        url = page
        if v['cat']['key'] == 'news':
            url = '%s/mobile/api/v1/videos/news_item/%d.json' % (base, v['id'])
        out.append({'id': n, 'title': title, 'page_url': page, 'url': url})
    return out


def _provider(code):
    return {'code': code, 'name': catalogue()['d']['providers'].get(code, code)}


def _summary(v):
    c = v['cat']
    roles = c.get('roles', ['导演', '主演'])
    s = '《%s》是%d年%s出品的%s%s' % (v['title'], v['year'], v['country'], v['genres'], c['title'])
    for role, who in zip(roles, (v['director'], v['starring'])):
        if role and who:
            s += '，%s%s' % (role, who)
    if c['episodic']:
        s += '，共%d%s' % (v['length'], c['episode'][-1])
    return s + '。'


def _detail(v, base):
    c = v['cat']
    eps = _episodes(v)
    sources = []
    for k, code in enumerate(v['providers']):
        sid = v['id'] * 100 + k + 1
        sources.append({'id': sid, 'seq': str(k + 1), 'pub_date': v['date'],
                        'page_url': _page_url(v, code, 1, base),
                        'url': '%s/mobile/api/v1/video_item_pages/%d/video_items.json' % (base, sid),
                        'video_provider': _provider(code)})
    video = dict(_brief(v, base), summary=_summary(v), director=v['director'] or None,
                 starring=v['starring'] or None, country=v['country'], rating=v['rating'] or None,
                 runtime=None if c['episodic'] else '%d分钟' % v['length'],
                 genres=v['genres'], episode=len(eps),
                 update_to='更新至' + eps[-1][1] if c['episodic'] else None,
                 category=str(c['id']), category_code=c['code'],
                 video_item_pages=sources, video_items=_items(v, 0, base))
    others = [o for o in c['videos'] if o is not v]
    others.sort(key=lambda o: (len(set(o['genre_list']) & set(v['genre_list'])), o['date']), reverse=True)
    return _json({'data': {'videos': [video],
                           'recommendation_videos': [_brief(o, base) for o in others[:6]]}})


# ---- tags and filters ----

def _tags_of(lst):
    """Tag rows of a list: per filter type, 全部 (id 1) and each tag that some video matches."""
    out = []
    for kind in lst.get('filters', []):
        out.append({'id': 1, 'name': '全部', 'code': 'all', 'type': kind})
        for t in sorted(catalogue()['tags'].values(), key=lambda t: t['id']):
            if t['type'] == kind and any(_match(t, v) for v in lst['videos']):
                out.append({'id': t['id'], 'name': t['name'], 'code': '%s_%d' % (kind, t['id']), 'type': kind})
    return out


def _match(tag, v):
    if tag['type'] == 'genre':
        return tag['name'] in v['genre_list']
    if tag['type'] == 'country':
        return tag['name'] == v['country']
    return tag['from'] <= v['year'] <= tag['to']


def _filtered(videos, params):
    for param, kind in (('type', 'genre'), ('country', 'country'), ('year', 'year')):
        tid = params.get(param)
        if tid is None or tid == '1':
            continue
        tag = catalogue()['tags'].get(_int(tid, 0))
        if tag is None or tag['type'] != kind:
            return []
        videos = [v for v in videos if _match(tag, v)]
    return videos


# ---- images and pages ----

def png(w, h, rgb):
    """A w x h PNG of one colour."""
    row = b'\x00' + bytes(rgb) * w

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


def _image(kind, ident, path):
    cat = catalogue()
    known = cat['videos'] if kind in ('thumb', 'poster') else {t['id']: t for t in cat['topics']}
    if kind not in IMAGE_SIZES or _int(ident, 0) not in known:
        return None
    hue = hashlib.md5(path.encode('utf-8')).digest()[0] / 256.0
    rgb = [int(255 * x) for x in colorsys.hsv_to_rgb(hue, 0.55, 0.8)]
    return 200, 'image/png', png(*IMAGE_SIZES[kind], rgb)


def _html_page(provider, name, base):
    m = re.match(r'^(\d+)(?:_(\d+))?\.html$', name)
    v = m and catalogue()['videos'].get(int(m.group(1)))
    if not v or provider not in v['providers']:
        return None
    n = _int(m.group(2), 1)
    eps = _episodes(v)
    if not 1 <= n <= len(eps):
        return None
    title = html.escape(v['title'] + ('' if eps[n - 1][1] == v['title'] else ' ' + eps[n - 1][1]))
    body = ('<!DOCTYPE html>\n<html><head><meta charset="utf-8">'
            '<meta name="viewport" content="width=device-width"><title>%s</title></head>\n'
            '<body><h3>%s</h3><p>%s</p>\n'
            '<video width="100%%" controls poster="%s/images/poster/%d.png"></video>\n'
            '<script>function playVideo(){var v=document.getElementsByTagName("video")[0];'
            'if(v){try{v.play();}catch(e){}}}</script>\n</body></html>\n'
            % (title, title, html.escape(_provider(provider)['name']), base, v['id']))
    return 200, 'text/html; charset=utf-8', body.encode('utf-8')


# ---- routes ----

def handle(method, host, path, query, body):
    if method not in ('GET', 'POST'):
        return None
    base = 'http://' + (host or '127.0.0.1')
    parts = [p for p in path.split('/') if p]
    if len(parts) == 3 and parts[0] == 'images' and parts[2].endswith('.png'):
        return _image(parts[1], parts[2][:-4], path)
    if len(parts) == 3 and parts[0] == 'pages':
        return _html_page(unquote(parts[1]), parts[2], base)
    if parts[:3] != ['mobile', 'api', 'v1'] or not parts[-1].endswith('.json'):
        return None
    parts = parts[3:]
    parts[-1] = parts[-1][:-5]
    words, params = [], {}
    for p in parts:
        key, sep, value = p.partition('_')
        if sep and key in PARAMS:
            params[key] = unquote_plus(value) if key == 'k' else unquote(value)
        else:
            words.append(unquote(p))
    return _route(words, params, base)


def _route(words, params, base):
    cat = catalogue()
    w = tuple(words)
    if any('hot' in x for x in w):
        n = _int(params.get('size', params.get('lt')), len(cat['d']['hot_keywords']))
        return _json({'data': {'videos': [{'id': i + 1, 'title': k, 'seq': str(i + 1)}
                                          for i, k in enumerate(cat['d']['hot_keywords'][:n])]}})
    if w == ('video_recommendation_types', 'home_recommendation'):
        sections = []
        for key in cat['d']['home']:
            if key == 'special':
                topics = _newest(cat['topics'], ['order_by_new'], 'created_at')
                sections.append({'title': cat['d']['special_home_title'],
                                 'special_topics': [_topic(t, base) for t in _page(topics, params, 12)]})
            else:
                c = cat['cats'][key]
                items = _page(_newest(c['videos'], ['order_by_new']), params, 12)
                sections.append({'title': c['home'], 'code': c['code'],
                                 'videos': [_brief(v, base) for v in items]})
        return _json({'data': sections})
    if w == ('top_video',):
        top = [cat['by_title'][t] for t in cat['d']['top']][:_int(params.get('size'), 6)]
        return _json({'data': {'total_items': len(top), 'videos': [_brief(v, base) for v in top]}})
    if len(w) == 2 and w[0] == 'video_tags' and w[1].endswith('_tags'):
        lst = cat['tag_lists'].get(w[1][:-5])
        return _json({'data': {'tags': _tags_of(lst) if lst else []}})
    if len(w) == 3 and w[:2] == ('videos', 'detail'):
        v = cat['videos'].get(_int(w[2], 0))
        return _detail(v, base) if v else None
    if len(w) == 3 and w[0] == 'video_item_pages' and w[2] == 'video_items':
        sid = _int(w[1], 0)
        v = cat['videos'].get(sid // 100)
        k = sid % 100 - 1
        if not v or not 0 <= k < len(v['providers']):
            return None
        return _json({'data': [{'id': sid, 'video_provider': _provider(v['providers'][k]),
                                'video_items': _items(v, k, base)}]})
    if len(w) == 3 and w[:2] == ('videos', 'news_item'):
        v = cat['videos'].get(_int(w[2], 0))
        if not v or v['cat']['key'] != 'news':
            return None
        return _json({'data': [{'id': v['id'], 'title': v['title'],
                                'video_items': [{'title': v['title'],
                                                 'page_url': _page_url(v, v['providers'][0], 1, base)}]}]})
    if w[:2] == ('special_topic', 'query'):
        topics = _newest(cat['topics'], w, 'created_at')
        return _json({'data': {'page': {'total_count': len(topics)},
                               'special_topics': [_topic(t, base) for t in _page(topics, params)]}})
    if w[:2] == ('special_topic', 'recommendation_videos'):
        t = next((t for t in cat['topics'] if str(t['id']) == params.get('cid')), None)
        if t is None:
            return None
        items = _newest(t['videos'], w)
        return _json({'data': {'page': {'total_count': len(items)},
                               'recommendation_videos': [{'video': _brief(v, base)} for v in _page(items, params)]}})
    if w == ('query',) and 'k' in params:
        return _search(params, base)
    for n in (2, 3):
        lst = cat['lists'].get('/'.join(w[:n]))
        if lst is not None and w[n:] in ((), ('order_by_new',)):
            items = _newest(_filtered(lst['videos'], params), w)
            return _json({'data': {'total_items': len(items),
                                   'videos': [_brief(v, base) for v in _page(items, params)]}})
    return None


def _search(params, base):
    key = params['k'].strip().lower()
    cats = [c for c in catalogue()['d']['categories'] if c['search']]
    found = {c['id']: [v for v in c['videos'] if key and any(
        key in (v[f] or '').lower() for f in ('title', 'director', 'starring', 'country', 'genres'))] for c in cats}
    every = [v for c in cats for v in found[c['id']]]
    counts = [{'title': '全部', 'category_id': 0, 'count': len(every)}]
    counts += [{'title': c['title'], 'category_id': c['id'], 'count': len(found[c['id']])} for c in cats]
    ca = _int(params.get('ca'), 0)
    items = every if ca == 0 else found.get(ca, [])
    return _json({'data': {'categories': counts,
                           'videos': [dict(id=v['id'], title=v['title'],
                                           media_thumbnail_url='%s/images/thumb/%d.png' % (base, v['id']),
                                           category_id=v['cat']['id'], category_code=v['cat']['code'])
                                      for v in _page(items, params, 20)]}})
