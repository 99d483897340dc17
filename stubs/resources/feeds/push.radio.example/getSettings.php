{"result":"success","settings":{"pcu":1,"pcr":0,"pcg":1}}
