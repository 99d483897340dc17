{
 "generated_at": "2026-12-16 10:00:00",
 "icon": "default",
 "streams": {
  "source": "streams",
  "data": {
   "playlist": {
    "@attributes": {
     "id": "5",
     "mountpoint": "rmf_fm"
    },
    "item": [
     "{{server}}/media.radio.example/audio/silence.mp3?stream=1",
     "{{server}}/media.radio.example/audio/silence.mp3?stream=2"
    ]
   }
  }
 },
 "news_rmf24": {
  "source": "rmf24",
  "items": {
   "news_list": [
    {
     "title": "Wiadomość 1",
     "lead": "Krótki wstęp do wiadomości 1.",
     "photo": "{{server}}/media.radio.example/img/news.png?n=1",
     "link": "{{server}}/www.rmf.fm/fakty/art.html?id=1",
     "date": "2026-12-16 08:00:00",
     "id": "1",
     "image": "{{server}}/media.radio.example/img/news.png?n=1",
     "url": "{{server}}/www.rmf.fm/fakty/art.html?id=1"
    },
    {
     "title": "Wiadomość 2",
     "lead": "Krótki wstęp do wiadomości 2.",
     "photo": "{{server}}/media.radio.example/img/news.png?n=2",
     "link": "{{server}}/www.rmf.fm/fakty/art.html?id=2",
     "date": "2026-12-16 07:00:00",
     "id": "2",
     "image": "{{server}}/media.radio.example/img/news.png?n=2",
     "url": "{{server}}/www.rmf.fm/fakty/art.html?id=2"
    },
    {
     "title": "Wiadomość 3",
     "lead": "Krótki wstęp do wiadomości 3.",
     "photo": "{{server}}/media.radio.example/img/news.png?n=3",
     "link": "{{server}}/www.rmf.fm/fakty/art.html?id=3",
     "date": "2026-12-16 06:00:00",
     "id": "3",
     "image": "{{server}}/media.radio.example/img/news.png?n=3",
     "url": "{{server}}/www.rmf.fm/fakty/art.html?id=3"
    }
   ]
  }
 },
 "news_rmf": {
  "source": "rmf",
  "items": {
   "news": [
    {
     "title": "Wiadomość 11",
     "lead": "Krótki wstęp do wiadomości 11.",
     "photo": "{{server}}/media.radio.example/img/news.png?n=11",
     "link": "{{server}}/www.rmf.fm/fakty/art.html?id=11",
     "date": "2026-12-16 07:00:00",
     "id": "11",
     "image": "{{server}}/media.radio.example/img/news.png?n=11",
     "url": "{{server}}/www.rmf.fm/fakty/art.html?id=11"
    },
    {
     "title": "Wiadomość 12",
     "lead": "Krótki wstęp do wiadomości 12.",
     "photo": "{{server}}/media.radio.example/img/news.png?n=12",
     "link": "{{server}}/www.rmf.fm/fakty/art.html?id=12",
     "date": "2026-12-16 06:00:00",
     "id": "12",
     "image": "{{server}}/media.radio.example/img/news.png?n=12",
     "url": "{{server}}/www.rmf.fm/fakty/art.html?id=12"
    },
    {
     "title": "Wiadomość 13",
     "lead": "Krótki wstęp do wiadomości 13.",
     "photo": "{{server}}/media.radio.example/img/news.png?n=13",
     "link": "{{server}}/www.rmf.fm/fakty/art.html?id=13",
     "date": "2026-12-16 05:00:00",
     "id": "13",
     "image": "{{server}}/media.radio.example/img/news.png?n=13",
     "url": "{{server}}/www.rmf.fm/fakty/art.html?id=13"
    }
   ]
  }
 },
 "app_podcasts": {
  "source": "podcasts",
  "items": {
   "elements": [
    {
     "type": "podcast",
     "section_order": 1,
     "details": {
      "id": 101,
      "title": "Felieton dnia",
      "slug": "felieton-example-host",
      "img": "{{server}}/media.radio.example/img/podcast.png?p=101",
      "url": "{{server}}/www.rmf.fm/podcast/felieton-example-host",
      "description": "Opis podcastu Felieton dnia.",
      "explicit": 0,
      "status": "published",
      "external": 0,
      "author_name": "Redakcja",
      "categories": [
       {
        "id": 1,
        "name": "felietony",
        "display_name": "Felietony"
       }
      ],
      "number_of_episodes": 7,
      "latest_episode_datetime": "2026-12-15 08:00:00",
      "rss": "{{server}}/api.radio.example/podcasts/felieton-example-host/rss",
      "hide_in_rmfon": 0,
      "website_id": 5
     }
    },
    {
     "type": "podcast",
     "section_order": 2,
     "details": {
      "id": 102,
      "title": "Rozmowy wieczorne",
      "slug": "rozmowy-example",
      "img": "{{server}}/media.radio.example/img/podcast.png?p=102",
      "url": "{{server}}/www.rmf.fm/podcast/rozmowy-example",
      "description": "Opis podcastu Rozmowy wieczorne.",
      "explicit": 0,
      "status": "published",
      "external": 0,
      "author_name": "Redakcja",
      "categories": [
       {
        "id": 1,
        "name": "felietony",
        "display_name": "Felietony"
       }
      ],
      "number_of_episodes": 2,
      "latest_episode_datetime": "2026-12-15 08:00:00",
      "rss": "{{server}}/api.radio.example/podcasts/rozmowy-example/rss",
      "hide_in_rmfon": 0,
      "website_id": 5
     }
    },
    {
     "type": "separator",
     "section_order": 3
    }
   ]
  }
 },
 "competitions": {
  "featured": [
   {
    "title": "Konkurs główny",
    "url": "{{server}}/www.rmf.fm/konkursy/art.html?k=1",
    "banner": "{{server}}/media.radio.example/img/banner.png?k=1"
   }
  ],
  "more": [
   {
    "title": "Konkurs dodatkowy",
    "url": "{{server}}/www.rmf.fm/konkursy/art.html?k=2",
    "banner": "{{server}}/media.radio.example/img/banner.png?k=2"
   }
  ]
 },
 "poplista": {
  "data": {
   "status": "ok",
   "number": "12",
   "date": "2026-12-12",
   "chart": [
    {
     "id": "p1",
     "artist": "Wykonawca 1",
     "title": "Utwór 1",
     "image": "{{server}}/media.radio.example/img/cover.png?c=p1",
     "position": "1",
     "change": "+1",
     "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=p1",
     "voted": false
    },
    {
     "id": "p2",
     "artist": "Wykonawca 2",
     "title": "Utwór 2",
     "image": "{{server}}/media.radio.example/img/cover.png?c=p2",
     "position": "2",
     "change": "+1",
     "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=p2",
     "voted": false
    },
    {
     "id": "p3",
     "artist": "Wykonawca 3",
     "title": "Utwór 3",
     "image": "{{server}}/media.radio.example/img/cover.png?c=p3",
     "position": "3",
     "change": "+1",
     "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=p3",
     "voted": false
    }
   ],
   "suggestions": [
    {
     "id": "p4",
     "artist": "Wykonawca 4",
     "title": "Utwór 4",
     "image": "{{server}}/media.radio.example/img/cover.png?c=p4",
     "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=p4",
     "voted": false
    },
    {
     "id": "p5",
     "artist": "Wykonawca 5",
     "title": "Utwór 5",
     "image": "{{server}}/media.radio.example/img/cover.png?c=p5",
     "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=p5",
     "voted": false
    }
   ]
  }
 },
 "categories": {
  "selvolix": {
   "items": {
    "status": "ok",
    "category_list": [
     {
      "id": 1,
      "category": "Fakty"
     },
     {
      "id": 2,
      "category": "Kultura"
     }
    ],
    "count": 2
   }
  },
  "rmf24": {
   "items": {
    "status": "ok",
    "catogory_list": [
     {
      "category": "Fakty",
      "slug": "fakty"
     },
     {
      "category": "Sport",
      "slug": "sport"
     }
    ],
    "count": 2
   }
  }
 }
}
