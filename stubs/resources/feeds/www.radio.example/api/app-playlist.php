{
 "mode": "home",
 "playlist": [
  {
   "content_id": 5001,
   "artist": "Wykonawca 1",
   "title": "Piosenka 1",
   "text": null,
   "pub_date_time": "2026-12-16 09:07:00",
   "cover_image": "{{server}}/media.radio.example/img/cover.png?s=1",
   "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=1"
  },
  {
   "content_id": 5002,
   "artist": "Wykonawca 2",
   "title": "Piosenka 2",
   "text": null,
   "pub_date_time": "2026-12-16 09:14:00",
   "cover_image": "{{server}}/media.radio.example/img/cover.png?s=2",
   "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=2"
  },
  {
   "content_id": 5003,
   "artist": "Wykonawca 3",
   "title": "Piosenka 3",
   "text": null,
   "pub_date_time": "2026-12-16 09:21:00",
   "cover_image": "{{server}}/media.radio.example/img/cover.png?s=3",
   "hook": "{{server}}/media.radio.example/audio/silence.mp3?hook=3"
  }
 ]
}
