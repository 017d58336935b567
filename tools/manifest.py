#!/usr/bin/env python3
"""Writes src/main/AndroidManifest.xml: every Activity, Service and BroadcastReceiver that is in the build
(the sources not in pom.xml's <excludes>), with the intent filters that the code's Intents and broadcasts imply.
Run from the project root after tools/buildable.py: python3 tools/manifest.py"""
import os, re

ROOTS = ['src/main/java', 'stubs']
BASES = {'Activity': 'activity', 'FragmentActivity': 'activity', 'AppCompatActivity': 'activity', 'ListActivity': 'activity',
         'TabActivity': 'activity', 'PreferenceActivity': 'activity', 'ZMActivity': 'activity',
         'Service': 'service', 'IntentService': 'service',
         'BroadcastReceiver': 'receiver', 'PushMessageReceiver': 'receiver', 'PushReceiver': 'receiver'}
PERMISSIONS = ['INTERNET', 'ACCESS_NETWORK_STATE', 'ACCESS_WIFI_STATE', 'WAKE_LOCK', 'VIBRATE', 'RECEIVE_BOOT_COMPLETED',
               'READ_EXTERNAL_STORAGE', 'WRITE_EXTERNAL_STORAGE', 'CAMERA', 'RECORD_AUDIO', 'READ_CONTACTS',
               'WRITE_CONTACTS', 'CALL_PHONE', 'SEND_SMS', 'READ_PHONE_STATE', 'ACCESS_FINE_LOCATION',
               'ACCESS_COARSE_LOCATION', 'REQUEST_INSTALL_PACKAGES']
LAUNCHER = '<intent-filter><action android:name="android.intent.action.MAIN"/><category android:name="android.intent.category.LAUNCHER"/></intent-filter>'
FILTERS = {
    'cn.com.belterix.clover.AppStart': LAUNCHER,
    'cn.com.belterix.chat.ForwardViewActivity': ''.join(
        '<intent-filter><action android:name="android.intent.action.%s"/><category android:name="android.intent.category.DEFAULT"/><data android:mimeType="*/*"/></intent-filter>' % a
        for a in ('SEND', 'SEND_MULTIPLE', 'VIEW')),
    'com.iflytek.utilities.BootReceiver': '<intent-filter><action android:name="android.intent.action.BOOT_COMPLETED"/></intent-filter>',
    'cn.com.belterix.clover.mainreceiver.NetChangeReceiver': '<intent-filter><action android:name="android.net.conn.CONNECTIVITY_CHANGE"/></intent-filter>',
    'cn.com.belterix.clover.mainreceiver.AwakeReceiver': '<intent-filter><action android:name="android.intent.action.USER_PRESENT"/><action android:name="android.intent.action.BOOT_COMPLETED"/></intent-filter>',
    'cn.com.belterix.clover.pushnotification.MiPushReceiver': '<intent-filter><action android:name="com.xiaomi.mipush.RECEIVE_MESSAGE"/><action android:name="com.xiaomi.mipush.MESSAGE_ARRIVED"/><action android:name="com.xiaomi.mipush.ERROR"/></intent-filter>',
    'cn.com.belterix.clover.pushnotification.HuaweiPushReceiver': '<intent-filter><action android:name="com.huawei.android.push.intent.REGISTRATION"/><action android:name="com.huawei.android.push.intent.RECEIVE"/><action android:name="com.huawei.intent.action.PUSH_STATE"/></intent-filter>',
}
# FleafChatView and HomepageSendShareActivity take the picked pictures as a new intent while they are open (the album
# returns with CLEAR_TOP); HomeWorkAddActivity takes them so too, and the lesson that BookDetailSimpleActivity picks,
# which starts it without flags while BookChooseActivity stays open above it: one instance in the task (singleTask)
LAUNCH_MODES = {'cn.com.belterix.chat.FleafChatView': 'singleTop',
                'com.iflytek.eclass.views.HomepageSendShareActivity': 'singleTop',
                'cn.com.belterix.homework.ui.HomeWorkAddActivity': 'singleTask'}
EXPORTED = {'cn.com.belterix.clover.AppStart', 'cn.com.belterix.chat.ForwardViewActivity',
            'cn.com.belterix.clover.wxapi.WXPayEntryActivity'}

os.chdir(os.path.dirname(os.path.abspath(__file__)) + '/..')
excluded = {e.replace('$*', '$$') for e in re.findall(r'<exclude>(.*?)</exclude>', open('pom.xml').read())}
classes = {}  # fully qualified name -> (simple super name, abstract, resolved super candidates)
for root in ROOTS:
    for d, _, fs in os.walk(root):
        for f in fs:
            rel = os.path.join(d, f)[len(root) + 1:]
            if not f.endswith('.java') or rel in excluded:
                continue
            src = open(os.path.join(d, f), encoding='utf-8').read()
            m = re.search(r'^\s*public\s+((?:abstract\s+|final\s+)*)class\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)', src, re.M)
            if m:
                pkg = re.search(r'^package\s+([\w.]+);', src, re.M).group(1)
                sup = m.group(3).split('.')[-1]
                classes[pkg + '.' + m.group(2)] = (sup, 'abstract' in m.group(1))
by_simple = {}
for q in classes:
    by_simple.setdefault(q.split('.')[-1], []).append(q)


def kind(q, seen=()):
    sup = classes[q][0]
    if sup in BASES:
        return BASES[sup]
    for cand in by_simple.get(sup, []):
        if cand not in seen:
            k = kind(cand, seen + (q,))
            if k:
                return k
    return None


entries = []
for q in sorted(classes):
    k = kind(q)
    if not k or classes[q][1]:
        continue
    exported = 'true' if q in EXPORTED or q in FILTERS else 'false'
    body = FILTERS.get(q, '')
    mode = f' android:launchMode="{LAUNCH_MODES[q]}"' if q in LAUNCH_MODES else ''
    entries.append(f'\t\t<{k} android:name="{q}" android:exported="{exported}"{mode}' + (f'>\n\t\t\t{body}\n\t\t</{k}>' if body else '/>'))
perms = ''.join(f'\t<uses-permission android:name="android.permission.{p}"/>\n' for p in PERMISSIONS)
manifest = f'''<?xml version="1.0" encoding="utf-8"?>
<!-- Written by tools/manifest.py from the classes in the build. -->
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="cn.com.belterix.clover" android:versionName="4.8.0">
\t<uses-sdk android:minSdkVersion="21" android:targetSdkVersion="34"/>
{perms}\t<uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT"/>
\t<permission android:name="cn.com.belterix.clover.permission.MAIN_BROADCAST" android:protectionLevel="signature"/>
\t<uses-permission android:name="cn.com.belterix.clover.permission.MAIN_BROADCAST"/>
\t<application android:name="cn.com.belterix.clover.AppContext" android:label="@string/app_name" android:icon="@drawable/ic_launcher" android:theme="@style/AppTheme" android:allowBackup="false">
''' + '\n'.join(entries) + '''
\t</application>
</manifest>
'''
open('src/main/AndroidManifest.xml', 'w').write(manifest)
print(len(entries), 'components')
