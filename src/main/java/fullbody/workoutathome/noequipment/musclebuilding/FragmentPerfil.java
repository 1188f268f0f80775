/*
 * Profile fragment that follows the signed-in user's name and profileImage values under
 * Users/<uid> in the Firebase Realtime Database through two live value listeners. Whenever either
 * value changes, it updates the name text or loads the image URL with Glide. With no signed-in
 * user it registers nothing. The references and listeners are kept in fields so that onDestroyView
 * can detach them, which stops callbacks from reaching views that no longer exist.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Profile screen shown in MainActivity's content area when the toolbar avatar is tapped. A signed
 * in user sees the name and picture stored under Users/uid; a signed out user sees the sign-in
 * message only.
 */
public class FragmentPerfil extends Fragment {

    /**
     * Implemented by the hosting activity, which is how MainActivity joins the profile screen.
     */
    public interface OnFragmentInteractionListener {
    }

    FirebaseAuth auth;
    DatabaseReference mDatabase;
    /**
     * Stays null when no user is signed in; onDestroyView checks for that case.
     */
    private DatabaseReference nameRef;
    private DatabaseReference imageRef;
    private ValueEventListener nameListener;
    private ValueEventListener imageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);

        final TextView nombre = view.findViewById(R.id.nombre);
        final ImageView imagen = view.findViewById(R.id.imagenPerfil);

        auth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        if (auth.getCurrentUser() == null) {
            nombre.setText(R.string.perfil_sin_sesion);
        } else {
            // The uid is read once, when the view is built, so a later sign-in or sign-out is
            // picked up only by a new view.
            String userId = auth.getCurrentUser().getUid();
            nameRef = mDatabase.child("Users").child(userId).child("name");
            nameListener = nameRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // toString turns whatever type is stored at that key into text.
                        nombre.setText(dataSnapshot.getValue().toString());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
            imageRef = mDatabase.child("Users").child(userId).child("profileImage");
            imageListener = imageRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Checks getContext because the callback can arrive after the fragment has
                    // been detached, and Glide.with needs a context. The stored value is used as
                    // the image source.
                    if (dataSnapshot.exists() && getContext() != null) {
                        Glide.with(getContext()).load(dataSnapshot.getValue().toString()).into(imagen);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover the signed-out path, where no listener was ever added.
        if (nameRef != null && nameListener != null) {
            nameRef.removeEventListener(nameListener);
            // Cleared so that a repeated onDestroyView does not try to remove the listener again.
            nameListener = null;
        }
        if (imageRef != null && imageListener != null) {
            imageRef.removeEventListener(imageListener);
            imageListener = null;
        }
    }
}
