/*
 * 作业统计页公共脚本。
 * 页面由客户端加载后，客户端调用页面中的 *_overview(baseUrl, classId, homeworkId, ...)；
 * baseUrl 为开放平台地址（已带 openId、access_token 等参数），这里再拼上 method 和业务参数请求数据。
 * 出错时通过 Android.onError 通知客户端。
 */
function reportRequest(baseUrl, method, params, onData) {
	var url = baseUrl + '&method=' + method;
	for (var k in params) {
		if (params[k] !== undefined && params[k] !== null && params[k] !== '') {
			url += '&' + k + '=' + encodeURIComponent(params[k]);
		}
	}
	showMessage('加载中…');
	var xhr = new XMLHttpRequest();
	xhr.open('GET', url, true);
	xhr.onreadystatechange = function () {
		if (xhr.readyState !== 4) {
			return;
		}
		if (xhr.status !== 200) {
			reportError('网络错误（' + xhr.status + '）');
			return;
		}
		var json;
		try {
			json = JSON.parse(xhr.responseText);
		} catch (e) {
			reportError('数据解析失败');
			return;
		}
		if (json.statusCode !== undefined && json.statusCode !== 0) {
			reportError(json.statusMsg || '加载失败');
			return;
		}
		onData(json.data !== undefined ? json.data : json.result);
	};
	xhr.send();
}

function reportError(msg) {
	showMessage(msg);
	if (window.Android && Android.onError) {
		Android.onError(msg);
	}
}

function showMessage(msg) {
	var content = document.getElementById('content');
	content.innerHTML = '';
	var p = document.createElement('p');
	p.className = 'message';
	p.appendChild(document.createTextNode(msg));
	content.appendChild(p);
}

/* 把返回数据原样显示：对象数组显示为表格，对象显示为“名称：值”列表 */
function renderValue(value) {
	if (value === null || value === undefined) {
		return document.createTextNode('');
	}
	if (Object.prototype.toString.call(value) === '[object Array]') {
		if (value.length > 0 && typeof value[0] === 'object') {
			return renderTable(value);
		}
		return document.createTextNode(value.join('、'));
	}
	if (typeof value === 'object') {
		var list = document.createElement('div');
		for (var key in value) {
			var row = document.createElement('div');
			row.className = 'row';
			var name = document.createElement('span');
			name.className = 'name';
			name.appendChild(document.createTextNode(key + '：'));
			row.appendChild(name);
			row.appendChild(renderValue(value[key]));
			list.appendChild(row);
		}
		return list;
	}
	return document.createTextNode(String(value));
}

function renderTable(rows, onRowClick) {
	var table = document.createElement('table');
	var keys = [];
	for (var k in rows[0]) {
		if (typeof rows[0][k] !== 'object') {
			keys.push(k);
		}
	}
	var head = document.createElement('tr');
	for (var i = 0; i < keys.length; i++) {
		var th = document.createElement('th');
		th.appendChild(document.createTextNode(keys[i]));
		head.appendChild(th);
	}
	table.appendChild(head);
	for (var r = 0; r < rows.length; r++) {
		var tr = document.createElement('tr');
		for (var j = 0; j < keys.length; j++) {
			var td = document.createElement('td');
			td.appendChild(document.createTextNode(rows[r][keys[j]] === undefined ? '' : String(rows[r][keys[j]])));
			tr.appendChild(td);
		}
		if (onRowClick) {
			tr.onclick = (function (row, index) {
				return function () { onRowClick(row, index); };
			})(rows[r], r);
		}
		table.appendChild(tr);
	}
	return table;
}

function showData(data) {
	var content = document.getElementById('content');
	content.innerHTML = '';
	if (data === null || data === undefined || (data.length !== undefined && data.length === 0)) {
		showMessage('暂无统计数据');
		return;
	}
	content.appendChild(renderValue(data));
}

/* 题目列表：点击一题时打开该题的答题详情 */
function showQuestions(data) {
	var rows = data;
	if (data && Object.prototype.toString.call(data) !== '[object Array]') {
		for (var k in data) {
			if (Object.prototype.toString.call(data[k]) === '[object Array]') {
				rows = data[k];
				break;
			}
		}
	}
	if (!rows || Object.prototype.toString.call(rows) !== '[object Array]' || rows.length === 0) {
		showData(data);
		return;
	}
	var content = document.getElementById('content');
	content.innerHTML = '';
	content.appendChild(renderTable(rows, function (row, index) {
		if (window.Android && Android.startErrorInfoActivity) {
			var questionIndex = row.questionIndex !== undefined ? row.questionIndex : (index + 1);
			var title = row.questionTitle || row.title || ('第' + (index + 1) + '题');
			Android.startErrorInfoActivity(String(questionIndex), String(title));
		}
	}));
}
