function w(s){document.write(s);}
function a(p,h){w('<td><font>'+p+'</font><br>'+h+'</td>');}
function f(p,h,i){w('<td><font>'+p+'</font><br><a href="javascript:window.demo.clickOnAndroid('+i+')">'+h+'</a></td>');}
function e(p,h){w('<td class=td2><font class=font2>'+p+'</font><br>'+h+'</td>');}
function g(p,h,i){w('<td class=td2><font class=font2>'+p+'</font><br><a href="javascript:window.demo.clickOnAndroid('+i+')">'+h+'</a></td>');}
function x(p,h){w('<td class=td3><font class=font3>'+p+'</font><br>'+h+'</td>');}
function y(p,h,i){w('<td class=td3><font class=font3>'+p+'</font><br><a href="javascript:window.demo.clickOnAndroid('+i+')">'+h+'</a></td>');}
function b(){w('</tr><tr>');}
function c(){a('&nbsp;','&nbsp;');a('&nbsp;','&nbsp;');}
function t(align){w('</tr></table><table align='+align+' cellpadding=0 cellspacing=0><tr>');}
function d(){t('center');}
function l(){t('left');}
function r(){t('right');}
