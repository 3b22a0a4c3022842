<html><body>
<p class="title">{0}</p>
<p>{1-}</p>
<a href="c:back">Back</a>
</body></html>
