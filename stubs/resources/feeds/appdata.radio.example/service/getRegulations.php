{"data":{"regulations":[
 {"regulationId":1,"isRequired":true,"isAds":false,"title":"Regulamin aplikacji","content":"Zasady korzystania z aplikacji."},
 {"regulationId":2,"isRequired":false,"isAds":true,"title":"Reklamy dopasowane","content":"Zgoda na reklamy dopasowane do zainteresowań."}
],"information":{"id":3,"content":"<p>Informacja o przetwarzaniu danych osobowych.</p>"}}}
