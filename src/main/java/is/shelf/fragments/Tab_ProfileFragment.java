/*
 * Shows the signed-in user's profile tab, with profile and background images, name, bio, star
 * rating, join month and a list of liked products, and lets the user replace the images and edit
 * the name and bio. onCreateView wires the views, copies Shelf.currentUser into the user field,
 * fills the views through loadUserDataIntoView and then calls onRefresh to query the products. The
 * image views open a camera or gallery choice that stores a target path in mImageUri and starts an
 * activity with request code 0 to 3. onActivityResult reads the chosen image, crops it to a 640 by
 * 640 square with scaleAndCropImage, hands it to Shelf.currentUser and shows it. mImageUri is kept
 * in the saved state so a camera result still finds its file after the screen is recreated.
 */
package is.shelf.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetDataCallback;

import is.shelf.Shelf;
import is.shelf.activities.ProductActivity;
import is.shelf.adapters.ProductListViewAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.views.AVImageView;
import is.shelf.views.RoundImageView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as the swipe layout's refresh listener, so a pull runs onRefresh, and as the single click
 * listener of the name and description buttons, which onClick tells apart by reference.
 */
public class Tab_ProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    //Initiate Views
    private SwipeRefreshLayout swipeLayout;
    /**
     * Shows the user's background AVFile, and on click offers camera (request code 0) or gallery
     * (request code 1).
     */
    private AVImageView backgroundImageView;
    /**
     * Shows the user's profile AVFile, and on click offers camera (request code 2) or gallery
     * (request code 3).
     */
    private RoundImageView profileImageView;
    /**
     * Last cropped 640 by 640 profile bitmap chosen through the picker, or null until one is
     * chosen.
     */
    private Bitmap currentProfileImage;
    /**
     * Set either from a picked and cropped image or from the decoded bytes of the downloaded
     * background file.
     */
    private Bitmap currentBackgroundImage;
    private Button nameButton;
    private Button descriptionButton;
    private TextView joinedSinceTextView;
    /**
     * Shows one of five star drawables for a rating of 1 to 5; other ratings leave it empty.
     */
    ImageView ratingImageView;
    /**
     * Copy of Shelf.currentUser taken in onCreateView; loadUserDataIntoView reads only this field,
     * not the global.
     */
    private SHUser user;
    ListView itemListView;
    /**
     * List from the last successful product query; the same list is given to the adapter, so a
     * clicked row's position indexes the matching product here.
     */
    List<SHProduct> itemArray;
    /**
     * File URI set just before the camera or gallery activity starts; only the camera results
     * (codes 0 and 2) read the image back from it.
     */
    private Uri mImageUri;


    public static Tab_ProfileFragment newInstance() {
        return new Tab_ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // The camera's picture path, kept while the camera app had the screen (onSaveInstanceState).
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }

        //Inflate SwipeRefreshLayout
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_profile_swipeContainer);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        //Inflate Profile
        backgroundImageView = (AVImageView) rootView.findViewById(R.id.backgroundImageView);
        profileImageView = (RoundImageView) rootView.findViewById(R.id.profileIconImageView);

        // Lets the user replace the background image: the dialog item's index picks the source, 0
        // for camera and 1 for gallery.
        backgroundImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                AlertDialog.Builder getImageFrom = new AlertDialog.Builder(Tab_ProfileFragment.this.getActivity());
                getImageFrom.setTitle("Pick your image from:");
                CharSequence[] opsChars = { "Canmera", "Gallery" };
                getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0 ){
                            // create Intent to take a picture and return control to the calling application
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photo;
                            try {
                                // place where to store camera taken picture
                                photo = createTemporaryFile("picture", ".jpg");
                                // Only the unique name under .temp is kept; the empty file itself
                                // is removed before the path is handed out.
                                photo.delete();
                            } catch (Exception e) {
                                // When the temporary file cannot be made, no activity is started,
                                // the dialog is left open by the early return, and mImageUri keeps
                                // its previous value.
                                Shelf.promote(R.string.sd_card_missing);
                                return;
                            }
                            // The camera writes its picture to this file, and case 0 of
                            // onActivityResult decodes the bitmap from the same URI.
                            mImageUri = Uri.fromFile(photo);
                            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);

                            // Start activity for camera and make even listener on returning result
                            startActivityForResult(intent, 0);
                        } else if (which == 1 ) {
                            // For a gallery pick, case 1 of onActivityResult takes the image from
                            // the returned intent's data URI, not from mImageUri.
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            File photo;
                            try {
                                // place where to store the picked picture
                                photo = createTemporaryFile("picture", ".jpg");
                                photo.delete();
                            } catch (Exception e) {
                                Shelf.promote(R.string.sd_card_missing);
                                return;
                            }
                            mImageUri = Uri.fromFile(photo);
                            photoPickerIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);

                            // Start activity for function and make even listener on returning result
                            startActivityForResult(photoPickerIntent, 1);
                        }
                        dialog.dismiss();
                    }
                });
                getImageFrom.show();
            }
        });

        // Same choice as for the background, but with request codes 2 and 3 so that
        // onActivityResult updates the profile image instead.
        profileImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                AlertDialog.Builder getImageFrom = new AlertDialog.Builder(Tab_ProfileFragment.this.getActivity());
                getImageFrom.setTitle("Pick your image from:");
                CharSequence[] opsChars = { "Canmera", "Gallery" };
                getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0 ){
                            // create Intent to take a picture and return control to the calling application
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photo;
                            try {
                                // place where to store camera taken picture
                                photo = createTemporaryFile("picture", ".jpg");
                                photo.delete();
                            } catch (Exception e) {
                                Shelf.promote(R.string.sd_card_missing);
                                return;
                            }
                            mImageUri = Uri.fromFile(photo);
                            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);

                            // Start activity for camera and make even listener on returning result
                            startActivityForResult(intent, 2);
                        } else if (which == 1 ) {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            File photo;
                            try {
                                // place where to store the picked picture
                                photo = createTemporaryFile("picture", ".jpg");
                                photo.delete();
                            } catch (Exception e) {
                                Shelf.promote(R.string.sd_card_missing);
                                return;
                            }
                            mImageUri = Uri.fromFile(photo);
                            photoPickerIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);

                            // Start activity for function and make even listener on returning result
                            startActivityForResult(photoPickerIntent, 3);
                        }
                        dialog.dismiss();
                    }
                });
                getImageFrom.show();
            }
        });

        //Inflate itemListView
        itemListView = (ListView)rootView.findViewById(R.id.itemListView);

        //Inflate Rating
        ratingImageView = (ImageView)rootView.findViewById(R.id.ratingImageView);

        //Inflate name buttons
        nameButton = (Button)rootView.findViewById(R.id.profileNameButton);
        // Both buttons use this fragment's onClick, which builds the edit dialog for whichever
        // button was pressed.
        nameButton.setOnClickListener(this);
        descriptionButton = (Button)rootView.findViewById(R.id.profileDescriptionButton);
        descriptionButton.setOnClickListener(this);

        //Inflate date joined label
        joinedSinceTextView = (TextView)rootView.findViewById(R.id.profileJoinedSinceTextView);


        //Load data to views
        if(Shelf.currentUser != null) {
            // The field is filled only here; if there is no current user, the views keep their
            // layout defaults.
            user = Shelf.currentUser;
            loadUserDataIntoView();
        } else {
            Log.i("ProfileFragment", "Cannot load info into view, Current user is null.");
        }

        //Get Products
        onRefresh();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen may be recreated while the camera app is open; its result reads this path.
        outState.putParcelable("mImageUri", mImageUri);
    }

    /**
     * Re-fills the views from the user field as it was set in onCreateView; it does not re-read
     * Shelf.currentUser.
     */
    public void refreshUserData(){
         loadUserDataIntoView();
    }

    private void loadUserDataIntoView(){
        if(user != null) {
            //Load Profile Image into View
            AVFile imageFile = user.getProfileImage();
            profileImageView.setAVFile(imageFile);
            // Loaded with no callback, unlike the background, so an empty or failed profile file
            // gets no fallback here.
            profileImageView.loadInBackground();

            //Load Background Image into View
            imageFile = user.getBackgroundImage();
            backgroundImageView.setAVFile(imageFile);
            backgroundImageView.loadInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] bytes, AVException e) {
                    // Decoded bytes are kept in currentBackgroundImage, so the field matches the
                    // downloaded image until a new one is picked.
                    if(e == null && bytes != null) {
                        currentBackgroundImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else if(e == null && bytes == null){
                        // A background file that gives neither bytes nor an error is replaced by
                        // the current shop's secondary colour.
                        backgroundImageView.setBackgroundColor(Shelf.currentShop.getSecondaryColor());
                    } else {
                        Shelf.showError(e);
                    }
                }
            });

            //Update user name
            nameButton.setText(user.getProfileName());

            //Load rating
            user.getRatingWithCallback(new SHUser.RatingCallback() {
                @Override
                public void done(int number, AVException e) {
                    // The answer can come after the user has left the tab, and the stars are
                    // resources of its screen.
                    if (!isAdded()) {
                        return;
                    }
                    Drawable ratingDrawable = null;
                    // A rating of 0 clears the bitmap, 1 to 5 pick the matching star drawable, and
                    // any other number leaves ratingDrawable null.
                    switch (number) {
                        case 0:
                            ratingImageView.setImageBitmap(null);
                            break;
                        case 1:
                            ratingDrawable = getResources().getDrawable(R.drawable.star_1);
                            break;
                        case 2:
                            ratingDrawable = getResources().getDrawable(R.drawable.star_2);
                            break;
                        case 3:
                            ratingDrawable = getResources().getDrawable(R.drawable.star_3);
                            break;
                        case 4:
                            ratingDrawable = getResources().getDrawable(R.drawable.star_4);
                            break;
                        case 5:
                            ratingDrawable = getResources().getDrawable(R.drawable.star_5);
                            break;
                    }
                    // A null drawable clears the view, so ratings of 0 or outside 1 to 5 show no
                    // stars.
                    ratingImageView.setImageDrawable(ratingDrawable);
                }
            });

            //Update date joined label
            Date createdAt = user.getCreatedAt();
            // Two-digit month, a slash and a two-digit year, so the label reads "Since " followed
            // by that month and year.
            DateFormat df = new SimpleDateFormat("MM/yy");
            String createdSince = "Since " + df.format(createdAt);
            joinedSinceTextView.setText(createdSince);

            descriptionButton.setText(this.user.getBio());
        } else {
            Shelf.promote(R.string.user_not_found);
        }
    }

    /**
     * Dispatches on the request code set by the picker dialogs. Cancelled or failed activities,
     * and codes other than 0 to 3, change nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Bitmap selectedImage;

        switch(requestCode) {
            case 0: // Background Image Output in Photo
                if(resultCode == Activity.RESULT_OK){
                    // Tells content observers that the camera output file at mImageUri has
                    // changed.
                    getActivity().getContentResolver().notifyChange(mImageUri, null);
                    ContentResolver cr = getActivity().getContentResolver();
                    try {
                        // Reads the full-size camera picture through the content resolver before
                        // it is cropped.
                        selectedImage = android.provider.MediaStore.Images.Media.getBitmap(cr, mImageUri);
                        //Put Taken Photo as background avatar
                        currentBackgroundImage = scaleAndCropImage(selectedImage);
                        // The cropped bitmap, not the full picture, is what the current user
                        // object receives.
                        Shelf.currentUser.setBackgroundImage(currentBackgroundImage);
                        backgroundImageView.setImageBitmap(currentBackgroundImage);
                    } catch (Exception e) {
                        Shelf.promote(R.string.image_not_found);
                    }
                }
                break;
            case 1:  // Background Image Output from Gallery
                if(resultCode == Activity.RESULT_OK){
                    // A picked image with no file path, or one that does not decode, is reported as
                    // image_not_found, as a failed camera read is.
                    try {
                        Uri selectedImageUri = imageReturnedIntent.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Asks the media store for the DATA column of the picked item, which holds
                        // its file path; the file is then decoded from that path.
                        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();
                        Bitmap mySelectedImage = BitmapFactory.decodeFile(filePath);

                        //Put Gallery Photo as background avatar
                        currentBackgroundImage = scaleAndCropImage(mySelectedImage);
                        Shelf.currentUser.setBackgroundImage(currentBackgroundImage);
                        backgroundImageView.setImageBitmap(currentBackgroundImage);
                    } catch (Exception e) {
                        Shelf.promote(R.string.image_not_found);
                    }
                }
                break;
            case 2: // Profile Image Output in Photo
                if(resultCode == Activity.RESULT_OK){
                    getActivity().getContentResolver().notifyChange(mImageUri, null);
                    ContentResolver cr = getActivity().getContentResolver();
                    try {
                        selectedImage = android.provider.MediaStore.Images.Media.getBitmap(cr, mImageUri);
                        //Put Taken Photo as profile avatar
                        currentProfileImage = scaleAndCropImage(selectedImage);
                        Shelf.currentUser.setProfileImage(currentProfileImage);
                        profileImageView.setImageBitmap(currentProfileImage);
                    } catch (Exception e) {
                        Shelf.promote(R.string.image_not_found);
                    }
                }
                break;
            case 3:  // Profile Image Output from Gallery
                if(resultCode == Activity.RESULT_OK){
                    // As for the background, a pick that gives no image is reported as image_not_found.
                    try {
                        Uri selectedImageUri = imageReturnedIntent.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();
                        Bitmap mySelectedImage = BitmapFactory.decodeFile(filePath);

                        currentProfileImage = scaleAndCropImage(mySelectedImage);
                        Shelf.currentUser.setProfileImage(currentProfileImage);
                        profileImageView.setImageBitmap(currentProfileImage);
                    } catch (Exception e) {
                        Shelf.promote(R.string.image_not_found);
                    }
                }
                break;
        }
    }

    /**
     * Creates an empty, uniquely named file in a .temp folder at the root of external storage and
     * returns it. Any failure is thrown to the caller, which reports sd_card_missing.
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir= new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
            // The result of mkdir is not checked; if the folder still does not exist,
            // createTempFile throws and the caller's catch handles it.
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Scales the image so that its shorter side becomes 640 pixels, then cuts a centred 640 by 640
     * square. For example, 1280x960 gives xscale 2 and yscale 1.5, so it is scaled to 853x640 and
     * the square is taken from x = round(106.5) = 107. A 320x240 image is scaled up the same way
     * to 853x640. A null bitmap throws, which the callers catch as image_not_found.
     */
    private Bitmap scaleAndCropImage(Bitmap bitmap){
        // Check larger size
        float largerLength = 640;
        float xscale = bitmap.getWidth() / largerLength;
        float yscale = bitmap.getHeight() / largerLength;
        Bitmap result;
        // A wider or square image takes this branch, where the height is fixed at 640; a square
        // 640x640 input gives a shift of 0.
        if(xscale >= yscale) {
            // Resize Scale
            result = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / yscale), (int) largerLength, false);
            // Crop Horizontal
            int shift = Math.round((result.getWidth() - largerLength) / 2);
            result = Bitmap.createBitmap(result, shift, 0, (int) largerLength, (int) largerLength);
        } else {
            // Resize Scale
            result = Bitmap.createScaledBitmap(bitmap, (int)largerLength, Math.round(bitmap.getHeight() / xscale), false);
            // Crop Vertical
            int shift = Math.round((result.getHeight() - largerLength) / 2);
            result = Bitmap.createBitmap(result, 0, shift, (int) largerLength, (int) largerLength);
        }
        return result;
    }


    /**
     * Loads the products in the current user's liked relation that are still listed and belong to
     * Shelf.currentSeller, newest update first, and shows them in the list. It is called once from
     * onCreateView and again on each swipe.
     */
    public void onRefresh(){
        // Load liked products
        if(Shelf.currentUser != null) {
        AVRelation<SHProduct> likeRelation = Shelf.currentUser.getProductLiked();
        AVQuery<SHProduct> likeQuery = likeRelation.getQuery();
        // Only products whose status equals SHProduct.STATUS_LISTING are returned.
        likeQuery.whereEqualTo("status", SHProduct.STATUS_LISTING);
        likeQuery.whereEqualTo("seller", Shelf.currentSeller);
        // Sorts by the server's updatedAt field, so the most recently changed products come first.
        likeQuery.orderByDescending("updatedAt");
        likeQuery.findInBackground(new FindCallback<SHProduct>() {
            @Override
            public void done(List<SHProduct> array, AVException e) {
                // Stop Refresh Sign, whatever the answer
                swipeLayout.setRefreshing(false);
                // On an error, the list keeps its previous adapter and items.
                if (e != null) {
                    Shelf.showError(e);
                } else {
                    // The result is stored before the attachment check, so itemArray can change
                    // even when the fragment is detached and the list is not rebuilt.
                    itemArray = array;
                    //Return if fragment is not attached
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // Setup Adapter
                    ProductListViewAdapter adapter = new ProductListViewAdapter(getActivity(), itemArray);
                    // A new adapter is built on every successful refresh, replacing the old one.
                    itemListView.setAdapter(adapter);
                    // Make ListView clickable
                    itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            // position is the row index in the adapter, which was built from this
                            // same list.
                            SHProduct product = itemArray.get(position);
                            String objectId = product.getObjectId();
                            Intent intent = new Intent(getActivity(), ProductActivity.class);
                            intent.putExtra("objectId", objectId);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        }
    }

    /**
     * Handles both profile buttons with one dialog. It holds a single-line EditText filled with
     * the button's current text, and Save copies the entry to the button and to the current user,
     * then saves the user in the background.
     */
    public void onClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());

        alert.setTitle("Editing profile name");
        alert.setNegativeButton("Cancel", null);

        // A new EditText is made for each click, and the Save callbacks read it through the final
        // reference.
        final EditText input = new EditText(this.getActivity());
        if (view == nameButton) {
            input.setText(nameButton.getText());
            input.setSingleLine(true);
            alert.setView(input);
            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String displayName = input.getText().toString();
                    nameButton.setText(displayName);
                    // Saves through SHUser.getCurrentUser() rather than the user field or
                    // Shelf.currentUser.
                    SHUser currentUser = SHUser.getCurrentUser();
                    currentUser.setProfileName(displayName);
                    currentUser.saveInBackground();
                }
            });
        } else if (view == descriptionButton) {
            // Both dialogs share the "Editing profile name" title; only the description dialog
            // adds this message.
            alert.setMessage("My Description");
            input.setText(descriptionButton.getText());
            input.setSingleLine(true);
            alert.setView(input);
            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String description = input.getText().toString();
                    descriptionButton.setText(description);
                    SHUser currentUser = SHUser.getCurrentUser();
                    currentUser.setBio(description);
                    currentUser.saveInBackground();
                }
            });
        }

        // For a view other than the two buttons, the dialog shows only its title and the Cancel
        // button.
        alert.show();
    }

}
