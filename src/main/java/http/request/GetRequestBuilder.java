package http.request;

//SKELETON
public class GetRequestBuilder<T> extends OkRequestBuilder<T> {
}
