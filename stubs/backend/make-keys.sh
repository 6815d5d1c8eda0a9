#!/usr/bin/env bash
# Stand-in backend: makes the TLS key pairs (run once; the results are committed).
#  - stubs/backend/resources/stubs/backend/server.p12: the server's key pair, certificate for
#    localhost / 127.0.0.1, and the client certificate it trusts (PKCS12, password "backend").
#  - src/main/assets/<keyStore>/truststore.bks: the server certificate, BKS, as the app loads it.
#  - src/main/assets/<keyStore>/client.p12: the app's client key pair, PKCS12.
# <keyStore> and the app's store password are R.string.keyStore / keyStorePwd (res/values).
set -euo pipefail
cd "$(dirname "$0")/../.."
val() { grep -rhoP "<string name=\"$1\">\K[^<]*" src/main/res/values/ | head -1; }
dir=$(val keyStore); pwd_app=$(val keyStorePwd)
bc=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | head -1)
t=$(mktemp -d); srv=stubs/backend/resources/stubs/backend/server.p12
mkdir -p "src/main/assets/$dir" "$(dirname $srv)"; rm -f "$srv" "src/main/assets/$dir"/{truststore.bks,client.p12}
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname CN=localhost \
  -ext san=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$srv" -storepass backend
keytool -genkeypair -alias client -keyalg RSA -keysize 2048 -validity 36500 -dname CN=hmpatient-app \
  -storetype PKCS12 -keystore "src/main/assets/$dir/client.p12" -storepass "$pwd_app"
keytool -exportcert -alias server -keystore "$srv" -storepass backend -file "$t/server.cer"
keytool -exportcert -alias client -keystore "src/main/assets/$dir/client.p12" -storepass "$pwd_app" -file "$t/client.cer"
keytool -importcert -noprompt -alias client -file "$t/client.cer" -storetype PKCS12 -keystore "$srv" -storepass backend
keytool -importcert -noprompt -alias server -file "$t/server.cer" -storetype BKS -keystore "src/main/assets/$dir/truststore.bks" \
  -storepass "$pwd_app" -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$bc"
rm -rf "$t"
