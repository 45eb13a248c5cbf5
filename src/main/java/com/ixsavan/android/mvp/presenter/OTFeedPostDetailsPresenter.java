/*
 * Drives the screen for one feed post and its comment thread: it keeps the post in a field, fills
 * in its comments and file rows, and pushes the updated post to the view. A post must be set
 * through setFeedPost, or a matching getFeedPostById, before the download listener fires or
 * getComments, like or downloadFile run, since all of them read feedPost. A comment with
 * attachments uploads every file in parallel, sends the comment that refers to the uploaded files,
 * and then reloads the comments. A download fetches the file, saves it through the download
 * manager, and puts the resulting FileResource into the file list of the post or of a comment.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCommentCreateRequest;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.FileResource;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTContactsDataManager;
import com.ixsavan.android.mvp.model.manager.OTDialogsDataManager;
import com.ixsavan.android.mvp.model.manager.OTFeedDataManager;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.view.OTFeedPostDetailsView;
import com.ixsavan.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class OTFeedPostDetailsPresenter extends OTBasePresenter<OTFeedPostDetailsView> {

  /**
   * Keyed by download file name. A second download with the same name replaces the earlier entry,
   * so cancelDownload reaches only the latest one. Entries are put and read here but never
   * removed.
   */
  private Map<String, Subscription> downloadSubscriptions;

  private OTFeedDataManager feedDataManager;
  private DownloadDataManager downloadDataManager;
  private OTUserLocalDataManager localDataManager;
  private OTContactsDataManager contactsDataManager;
  private OTFollowDataManager followDataManager;
  private OTDialogsDataManager dialogsDataManager;

  /**
   * Selects whose access token and user id the local data manager returns for every request.
   */
  private Portal portal;

  /**
   * Shared, mutable state. Comment loads, likes and finished downloads all change this object in
   * place, and then hand it back to the view.
   */
  private FeedPost feedPost;

  public OTFeedPostDetailsPresenter(OTFeedDataManager feedDataManager,
      OTUserLocalDataManager localDataManager,
      Portal portal,
      OTContactsDataManager contactsDataManager,
      DownloadDataManager downloadDataManager,
      OTFollowDataManager followDataManager,
      OTDialogsDataManager dialogsDataManager) {
    this.feedDataManager = feedDataManager;
    this.localDataManager = localDataManager;
    this.portal = portal;
    this.contactsDataManager = contactsDataManager;
    this.downloadDataManager = downloadDataManager;
    this.followDataManager = followDataManager;
    this.dialogsDataManager = dialogsDataManager;

    // Created here rather than passed in, so it starts empty for each presenter.
    this.downloadSubscriptions = new HashMap<>();
  }

  /**
   * Matches finished files by name against the post's own file rows only, not against comment
   * files. It copies the uri and status into the matching row, and tells the view even when no row
   * matched.
   */
  @Override void onViewAttached() {
    compositeSubscription.add(downloadDataManager.subscribeToDownloadedFiles(
        fileResource -> {
          // With no file rows the view is not told at all.
          if (feedPost.getFileResources() == null) return;
          for (FileResource postFileResource : feedPost.getFileResources()) {
            if (postFileResource.getFile().getFileName().equals(fileResource.getFile().getFileName())) {
              postFileResource.setUri(fileResource.getUri());
              postFileResource.setFileStatus(fileResource.getFileStatus());
              break;
            }
          }
          view.onDownloadSuccessPost();
        }));
  }

  @Override void onViewDetached() {
  }

  /**
   * Hands the current portal user's id to the view instead of returning it.
   */
  public void getUserId() {
    view.setUserId(localDataManager.getUserId(portal));
  }

  public void getPermissions() {
    String accessToken = localDataManager.getAccessToken(portal);

    // zip waits for both the profile and the portal settings. If either request fails, onError
    // shows the message and the reaction permission is never set on the view.
    compositeSubscription.add(
        Observable.zip(followDataManager.getUserProfile(String.valueOf(localDataManager.getUserId(portal)), accessToken).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            dialogsDataManager.getPortalSettings(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            new Func2<UserResponse, PortalSettings, Void>() {
              // The inherited checkPermission weighs the user's status against the portal's
              // reaction setting. null is returned because only the view update matters; onNext
              // ignores the value.
              @Override public Void call(UserResponse userResponse, PortalSettings portalSettings) {
                User user = userResponse.getUser();
                view.setCanReactToPosts(checkPermission(user.getStatus(), portalSettings.getCanReactToNewsfeedPosts()));
                return null;
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Void>() {
              @Override public void onCompleted() {
              }

              @Override public void onError(Throwable e) {
                view.showMessage(e.getMessage());
              }

              @Override public void onNext(Void aVoid) {
              }
            })
    );
  }

  /**
   * On success no progress is hidden here. getComments reloads the whole thread, and its
   * subscriber hides the progress.
   */
  public void likeComment(long commentId) {
    view.showProgress();
    feedDataManager.likeComment(localDataManager.getAccessToken(portal), commentId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleSubscriber<Void>() {
          @Override public void onSuccess(Void aVoid) {
            getComments();
          }

          @Override public void onError(Throwable error) {
            view.hideProgress();
            view.showMessage(error.getLocalizedMessage());
          }
        });
  }

  /**
   * Does nothing when the message is empty and there are no attachments; neither argument may be
   * null. Example: "hi" with no files goes straight to comment with null files, while "" with one
   * file takes the upload path first.
   */
  public void createComment(long parentFeedPostId, String message, List<FileAttachment> attachments, List<Long> mentionUsers, Long replyCommentId) {
    if (message.isEmpty() && attachments.size() == 0) return;
    view.showProgress(com.ixsavan.android.R.string.feed_post_posting);
    if (attachments.size() == 0) {
      comment(parentFeedPostId, message, null, mentionUsers, replyCommentId);
    } else {
      uploadFile(attachments, message, mentionUsers, parentFeedPostId, replyCommentId);
    }
  }

  /**
   * Searches users by name, returning the first page of up to 20 from getPageOptions, and shows
   * the result as the mention list.
   */
  public void getContacts(String searchName) {
    compositeSubscription.add(contactsDataManager.getUserByName(localDataManager.getAccessToken(portal), getPageOptions(searchName))
     .subscribeOn(getSchedulerInstance())
     .observeOn(AndroidSchedulers.mainThread())
     .subscribe(new Subscriber<Contacts>() {
       @Override public void onCompleted() {

       }

       @Override public void onError(Throwable e) {
         view.showMessage(e.getMessage());
       }

       @Override public void onNext(Contacts contacts) {
        view.showUsersList(contacts.getUsers());
       }
     }));
  }

  /**
   * Needs feedPost to be set. The loaded array replaces the post's comments as a whole, and each
   * comment and each inner reply that has docs gets file rows built from them.
   */
  public void getComments() {
    String accessToken = localDataManager.getAccessToken(portal);
    long postId = feedPost.getId();

    view.showProgress();

    Subscriber<FeedPost[]> commentsSubscriber = new Subscriber<FeedPost[]>() {
      @Override public void onCompleted() {
        OTFeedPostDetailsPresenter.this.view.hideProgress();
      }

      @Override public void onError(Throwable e) {
        OTFeedPostDetailsPresenter.this.view.hideProgress();
        OTFeedPostDetailsPresenter.this.view.showMessage(e.getMessage());
      }

      @Override public void onNext(FeedPost[] comments) {
        OTFeedPostDetailsPresenter.this.view.hideProgress();
        for (FeedPost comment : comments) {
          if(comment.getContent() != null && comment.getContent().getDocs() != null) {
            comment.setFileResources(downloadDataManager.getFileResources(comment.getContent().getDocs()));
          }
          // getAllInnerReplies is iterated without a null check, so it must return a collection,
          // even if empty.
          for (FeedPost commentIn : comment.getAllInnerReplies()) {
            if (commentIn.getContent() != null && commentIn.getContent().getDocs() != null){
              commentIn.setFileResources(downloadDataManager.getFileResources(commentIn.getContent().getDocs()));
            }
          }
        }
        feedPost.setComments(comments);
        OTFeedPostDetailsPresenter.this.view.refresh(feedPost);
      }
    };

    // Tracked, so leaving the screen before the comments arrive cancels the load.
    compositeSubscription.add(commentsSubscriber);
    feedDataManager.getComments(accessToken, postId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(commentsSubscriber);
  }

  /**
   * On success the returned users replace likedUsers, and the liked flag is flipped locally
   * instead of being read from the server. Example: isLiked false becomes true. The flip applies
   * to the held post whatever feedPostId is passed.
   */
  public void like(long feedPostId) {
    String accessToken = localDataManager.getAccessToken(portal);
    Subscriber<List<User>> usersSubscriber = new Subscriber<List<User>>() {
      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        OTFeedPostDetailsPresenter.this.view.showMessage(e.getMessage());
      }

      @Override public void onNext(List<User> users) {
        feedPost.setLikedUsers(users);
        feedPost.setLiked(!feedPost.isLiked());
        OTFeedPostDetailsPresenter.this.view.refresh(feedPost);
      }
    };
    compositeSubscription.add(usersSubscriber);
    feedDataManager.like(accessToken, feedPostId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(usersSubscriber);
  }

  public void setFeedPost(FeedPost feedPost) {
    this.feedPost = feedPost;
    // A whole post (from a notification) comes without the file rows the feed builds for its docs.
    if (feedPost.getContent() != null && feedPost.getContent().getDocs() != null) {
      feedPost.setFileResources(downloadDataManager.getFileResources(feedPost.getContent().getDocs()));
    }
  }

  /**
   * fromPosts true searches the cached user posts, false the cached channel. The first post whose
   * id matches becomes feedPost and is sent to the view. With no match, feedPost stays unchanged
   * and the view is not called.
   */
  public void getFeedPostById(Long feedPostId, boolean fromPosts) {
    List<FeedPost> feedPosts = getChannelPosts(fromPosts);
    for (FeedPost feedPost : feedPosts) {
      if (feedPost.getId() == feedPostId) {
        this.feedPost = feedPost;
        view.setFeedPostById(this.feedPost);
        break;
      }
    }
  }

  public void refreshData() {
    getComments();
  }

  /**
   * Runs in two stages: a network fetch of filePath, then a save under downloadFileName that
   * yields a FileResource. Only the first stage's subscription is stored, so cancelDownload can
   * stop only the fetch. filePosition must be a valid index in the target file list.
   */
  public void downloadFile(long commentId, int filePosition, String downloadFileName, String filePath) {
    downloadSubscriptions.put(downloadFileName, feedDataManager.downloadFile(filePath)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleSubscriber<ResponseBody>() {
          @Override public void onSuccess(ResponseBody responseBody) {
            downloadDataManager.downloadFile(downloadFileName, responseBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SingleSubscriber<FileResource>() {
                @Override public void onSuccess(FileResource fileResource) {
                  // A commentId equal to the post's id means the file belongs to the post itself.
                  // Example: with post 7 and commentId 42, the comments and their replies are
                  // flattened, the first item with id 42 gets slot filePosition replaced, and
                  // onDownloadSuccess(42) follows.
                  if (commentId != feedPost.getId()) {
                    // The attachment may belong to a comment or to one of its inner replies.
                    List<FeedPost> comments = new ArrayList<>();
                    for (FeedPost comment : feedPost.getComments()) {
                      comments.add(comment);
                      comments.addAll(comment.getAllInnerReplies());
                    }
                    for (FeedPost comment : comments) {
                      if (comment.getId() == commentId) {
                        comment.getFileResources().set(filePosition, fileResource);
                        break;
                      }
                    }
                    if (view != null) {
                      view.onDownloadSuccess(commentId);
                    }
                  } else if (view != null) {
                    feedPost.getFileResources().set(filePosition, fileResource);
                    view.onDownloadSuccessPost();
                  }
                }

                @Override public void onError(Throwable error) {
                  if (view != null) {
                    view.showMessage(error.getLocalizedMessage());
                  }
                }
              });
          }

          @Override public void onError(Throwable error) {
            if (view != null) {
              OTFeedPostDetailsPresenter.this.view.showMessage(error.getLocalizedMessage());
            }
          }
        }));
  }

  /**
   * Unsubscribes only a fetch that is still active. It deletes the file by name in every case,
   * even when no download was recorded under that name.
   */
  public void cancelDownload(String fileName) {
    Subscription downloadSubscription = downloadSubscriptions.get(fileName);
    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
      downloadSubscription.unsubscribe();
    }
    downloadDataManager.deleteFile(fileName);
  }

  /**
   * Sorts files by MIME prefix: "image/png" goes to images, "application/pdf" goes to docs. Any
   * non-null list, even one holding only docs, sets the content type to "image", and null sets
   * "text". replyCommentId is passed through unchanged, including null.
   */
  private void comment(long feedPostId, String comment, List<UploadFileResponse.File> files, List<Long> mentionUsers, Long replyCommentId) {
    String accessToken = localDataManager.getAccessToken(portal);
    FeedPostCommentCreateRequest commentRequest = new FeedPostCommentCreateRequest();
    FeedPostCommentCreateRequest.Comment commentModel = new FeedPostCommentCreateRequest.Comment();
    FeedPostCommentCreateRequest.Content content = new FeedPostCommentCreateRequest.Content();

    content.setText(comment);
    commentModel.setCommentId(replyCommentId);

    if (files != null) {
      for (UploadFileResponse.File file : files){
        if (file.getType().startsWith("image/")) {
          content.addImage(file);
        } else {
          content.addDoc(file);
        }
      }
      commentModel.setContentType("image");
    } else {
      commentModel.setContentType("text");
    }
    commentModel.setPostId(feedPostId);
    commentModel.setContent(content);
    commentModel.setMentionedUsers(mentionUsers);
    commentRequest.setComment(commentModel);
    // Shows plain progress over the "posting" progress that createComment already shows.
    view.showProgress();

    feedDataManager.createComment(accessToken, commentRequest)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {

          @Override public void onCompleted() {
            view.hideProgress();
          }

          @Override public void onError(Throwable e) {
            view.hideProgress();
            view.showMessage(e.getMessage());
          }

          // A successful post clears the input and reloads the thread through refreshData.
          @Override public void onNext(Object o) {
            view.hideProgress();
            view.clearCommentInput();
            refreshData();
          }
        });
  }

  private PageOptions getPageOptions(String name) {
    PageOptions pageOptions = new PageOptions();
    pageOptions.setStart(0);
    pageOptions.setLength(20);
    pageOptions.setName(name);
    return pageOptions;
  }

  /**
   * true reads the cached user posts, and false reads the cached channel posts.
   */
  private List<FeedPost> getChannelPosts(boolean isUserFeed) {
    if (isUserFeed) {
      return feedDataManager.getCachedPosts();
    } else {
      return feedDataManager.getCachedChannel();
    }
  }

  /**
   * Sends one upload per attachment. zip emits only after all of them succeed, with results in
   * attachment order, so a single failure reaches onError and no comment is sent.
   */
  private void uploadFile(List<FileAttachment> fileAttachments, String comment, List<Long> mentionUsers, long feedPostId, Long replyCommentId) {
    String accessToken = localDataManager.getAccessToken(portal);
    List<Observable<UploadFileResponse>> observables = new ArrayList<>();
    for (FileAttachment fileAttachment : fileAttachments) {
      observables.add(feedDataManager.uploadFile(accessToken, fileAttachment)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()));
    }
    Observable.zip(observables,
        new FuncN<List<UploadFileResponse.File>>() {
          @Override
          public List<UploadFileResponse.File> call(Object... args) {
            // Keeps the first file of each response and gives it a download URL built from the
            // portal. If the first result is not an UploadFileResponse, null is returned and the
            // comment is then sent as plain text.
            if (args == null) return null;
            List<UploadFileResponse.File> result = null;
            if (args.length > 0) {
              if (args[0] instanceof UploadFileResponse) {
                result = new ArrayList<>();
                for (Object object : args) {
                  UploadFileResponse.File uploadedFile = ((UploadFileResponse) object).getResult().getFiles().getFile().get(0);
                  uploadedFile.setUrl(Utils.buildFileDownloadUrl(portal, uploadedFile));
                  result.add(uploadedFile);
                }
              }
            }
            return result;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<UploadFileResponse.File>>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            view.hideProgress();
            view.showMessage(e.getMessage());
          }

          // The view receives the local File objects in attachment order before the comment
          // request starts.
          @Override public void onNext(List<UploadFileResponse.File> files) {
            List<File> localFiles = new ArrayList<>();
            for (FileAttachment fileAttachment : fileAttachments) {
              localFiles.add(fileAttachment.getFile());
            }
            if (view != null) {
              view.onUploadSuccess(localFiles);
            }
            comment(feedPostId, comment, files, mentionUsers, replyCommentId);
          }
        });

  }
}
