/*
 * Shows one fixed fifteen-slot workout as a checklist screen. onCreate fills static fields with
 * the title, the description, the level-dependent numbers and each slot's exercise name,
 * description, GIF and video values, then binds them to the layout. Tapping a row opens
 * DetailActCls with that slot's four values as extras, and ticking a row's circle check box calls
 * validar, which opens DialogFinal once all fifteen are ticked. DialogFinal assigns the shared
 * konfettiView and drawableShape fields that rain() reads, so rain() must run after that
 * assignment. Its "do it again" button calls doItAgain to untick every box, and back navigation
 * always leads to MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Activity for one routine screen. View references live in instance fields, while the routine's
 * data lives in static fields that each onCreate overwrites.
 */
public class Ent09ActReps extends AppCompatActivity {

    /**
     * Resource IDs for the background image, title and description. onCreate sets them before
     * anything else reads them, and DialogFinal and DialogInfo read them again later, so both
     * dialogs depend on onCreate having run at least once.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Kept as strings because they go straight into TextView.setText. timeSerie fills every reps
     * row and the info dialog, while timePause appears only in the info dialog. They are assigned
     * only when one of the three level flags is true, so otherwise they keep their previous static
     * value, which is null before any assignment.
     */
    public static String timeSerie, timePause;
    /**
     * Slot N's data is spread over ejercicioNN, descNN, gifNN and videoNN with the same two-digit
     * suffix. Row N's click listener and text view must use that same suffix, or a row would show
     * one exercise and open another.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Each value is handed both to Glide for the row's animated preview and to DetailActCls as the
     * "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Used only as the "video" extra passed to DetailActCls; nothing on this screen plays it.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * One check box per slot. validar needs all fifteen ticked, and doItAgain unticks all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Preferences file "Workout", read once in onCreate for the three level flags; this class only
     * reads it.
     */
    SharedPreferences sp;
    /**
     * Stays null until DialogFinal assigns it from the dialog's layout. rain() dereferences it, so
     * rain() can only work after a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape built in DialogFinal and shared by both the tap burst and rain().
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, as the Activity lifecycle requires.
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before any findViewById call, because the views only exist once the layout is
        // inflated.
        setContentView(R.layout.activity_clase_reps);


        // These static IDs also feed the two dialogs, so they are set before the header views are
        // filled.
        imagenFondo = R.drawable.efective_09;
        textTitulo = R.string.efective_09;
        textDesc = R.string.Desc_efective;

        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView textView = findViewById(R.id.titulo);
        textView.setText(textTitulo);
        TextView textDescripcion = findViewById(R.id.desc);
        textDescripcion.setText(textDesc);

        // Private preferences shared within the app. A missing key reads as false, which leaves
        // the matching level unselected.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and is read back through index 0.
        boolean level1Set[] = new boolean[]{sp.getBoolean("level1", false)};
        boolean level2Set[] = new boolean[]{sp.getBoolean("level2", false)};
        boolean level3Set[] = new boolean[]{sp.getBoolean("level3", false)};

        // Levels are tested in the order 1, 2, 3, and the first true flag wins. For example, if
        // both level1 and level3 are true, the result is 25 work and 75 pause. Going up a level
        // raises the work figure by 5 and lowers the pause: 25/75, then 30/65, then 35/55.
        if (level1Set[0]) {
            timeSerie = "25";
            timePause = "75";
        } else if (level2Set[0]) {
            timeSerie = "30";
            timePause = "65";
        } else if (level3Set[0]) {
            timeSerie = "35";
            timePause = "55";
        }

        // Slots 1 to 6 take the six exercises z15, z33, z38, z39, z49 and z52 in that order. Each
        // slot sets four values (name, description, gif, video) from the same key.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;
        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;
        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;
        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;
        ejercicio05 = getResources().getString(R.string.z49);
        desc05 = getResources().getString(R.string.Desc_z49);
        gif05 = Gifs.z49;
        video05 = Videos.z49;
        ejercicio06 = getResources().getString(R.string.z52);
        desc06 = getResources().getString(R.string.Desc_z52);
        gif06 = Gifs.z52;
        video06 = Videos.z52;
        // Slots 7 to 12 repeat the same six exercises in the same order, so changing one exercise
        // in the cycle means editing each of its repeats as well.
        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;
        ejercicio08 = getResources().getString(R.string.z33);
        desc08 = getResources().getString(R.string.Desc_z33);
        gif08 = Gifs.z33;
        video08 = Videos.z33;
        ejercicio09 = getResources().getString(R.string.z38);
        desc09 = getResources().getString(R.string.Desc_z38);
        gif09 = Gifs.z38;
        video09 = Videos.z38;
        ejercicio10 = getResources().getString(R.string.z39);
        desc10 = getResources().getString(R.string.Desc_z39);
        gif10 = Gifs.z39;
        video10 = Videos.z39;
        ejercicio11 = getResources().getString(R.string.z49);
        desc11 = getResources().getString(R.string.Desc_z49);
        gif11 = Gifs.z49;
        video11 = Videos.z49;
        ejercicio12 = getResources().getString(R.string.z52);
        desc12 = getResources().getString(R.string.Desc_z52);
        gif12 = Gifs.z52;
        video12 = Videos.z52;
        // Slots 13 to 15 repeat only the first three exercises of the cycle, giving fifteen slots
        // in all.
        ejercicio13 = getResources().getString(R.string.z15);
        desc13 = getResources().getString(R.string.Desc_z15);
        gif13 = Gifs.z15;
        video13 = Videos.z15;
        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = Gifs.z33;
        video14 = Videos.z33;
        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle. Each gif string is loaded
        // into the matching GifImageView, and slot N's value must go to view gifNN.
        GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView1);
        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // Each row layout is the tap target that opens the detail screen for its slot.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
        // The listener reads the static fields when it is clicked, not when it is registered. A
        // click therefore sends whatever values were most recently written to slot 01.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DetailActCls receives the extras under the keys "titulo", "desc", "gif" and
                // "video". Every row uses these same four keys, so renaming one means changing all
                // fifteen listeners and the reader.
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Routes the close icon through onBackPressed, so closing and the system back action
        // behave the same way.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds DialogMenu with this activity as its context and keeps no reference to
                // it.
                new DialogMenu(Ent09ActReps.this);
            }
        });
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // enough.
                new DialogInfo(Ent09ActReps.this);
            }
        });

        // This class declares no onNewIntent override, so the launch intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());

        // Looked up here and stored in fields because validar and doItAgain read them later. These
        // lookups must happen before the setListener calls below.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);


        // Every listener ignores the checked argument and simply re-runs validar. Unticking a box
        // therefore just makes the all-ticked test fail.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();

            }
        });

    }

    /**
     * The chain of && conditions stops at the first unticked box. Ticking the fifteenth box when
     * the other fourteen are already ticked opens a new DialogFinal. Each time the set becomes
     * complete again, for example after doItAgain and re-ticking everything, another DialogFinal
     * is created.
     */
    public void validar() {
        if (checkBox01.isChecked() == true
                && checkBox02.isChecked() == true
                && checkBox03.isChecked() == true
                && checkBox04.isChecked() == true
                && checkBox05.isChecked() == true
                && checkBox06.isChecked() == true
                && checkBox07.isChecked() == true
                && checkBox08.isChecked() == true
                && checkBox09.isChecked() == true
                && checkBox10.isChecked() == true
                && checkBox11.isChecked() == true
                && checkBox12.isChecked() == true
                && checkBox13.isChecked() == true
                && checkBox14.isChecked() == true
                && checkBox15.isChecked() == true
        ) {
            // The constructor builds the dialog, starts the confetti and shows it.
            new DialogFinal(Ent09ActReps.this);
        }
    }

    /**
     * An inner, non-static class, so it can call doItAgain and rain and can write the activity's
     * konfettiView and drawableShape fields.
     */
    public class DialogFinal {

        DialogFinal(Context context) {
            // The window setup gives no title bar, a transparent background so only the layout's
            // own drawing shows, full width with content height, the DialogAnimation style, and
            // placement at the bottom of the screen.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // getWindow() is dereferenced directly here, before the content is set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written into the window attributes before show(), so the
            // opening transition uses it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the same static title and description IDs as the main screen header.
            TextView textView = dialog.findViewById(R.id.tTittle);
            textView.setText(textTitulo);
            TextView textDescripcion = dialog.findViewById(R.id.tDesc);
            textDescripcion.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Loads the breath animation from the dialog's context and starts it on the trophy
            // image right away.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The check boxes stay ticked.
                    dialog.dismiss();
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the dialog's context; the dialog itself is not
                    // dismissed here.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticks all boxes first and then closes the dialog, so the checklist is
                    // empty when the screen shows again.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.buttonShare);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text ACTION_SEND whose body is the R.string.url_App string, offered
                    // through a system chooser titled "Share with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // Wraps the app logo as a confetti shape. The result is stored in the outer field,
            // replacing any earlier one each time this dialog is built.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Taken from the dialog's layout, not the activity's, so the confetti draws inside the
            // dialog.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Five seconds at 50 pieces per second, which is about 250 pieces per tap.
            final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90-degree spread fans the pieces upward in Konfetti's angle
            // convention. Relative position 0.0 to 1.0 on x with y at 0.0 spans the whole top
            // edge. Each piece lives for 2000 ms, and the shapes mix small rectangles with the
            // logo.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti view starts another burst of the same party, so repeated
            // taps can overlap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Must stay after the konfettiView and drawableShape assignments above, because rain()
            // reads both fields.
            rain();
            dialog.show();

        }
    }

    /**
     * Unticks all fifteen boxes. Even if each change triggers validar, the first unticked box
     * makes it do nothing, so no new DialogFinal opens.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * Finishes this screen and then starts MainActivity. Back therefore always lands on
     * MainActivity, no matter which screen opened this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Ent09ActReps.this, MainActivity.class));
    }

    /**
     * Emits for five seconds at 100 pieces per second, which is about 500 pieces. The 360-degree
     * spread sends them in every direction from anywhere along the top edge at speeds from 0 to
     * 15, using squares, circles and the logo in four fixed colour integers.
     */
    public void rain() {
        Emitter emitter = new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitterConfig = emitter.perSecond(100);
        PartyFactory party = new PartyFactory(emitterConfig);


        // Dereferences konfettiView, so it must only run after DialogFinal has assigned it; before
        // that the field is null.
        konfettiView.start(party
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(16572810, 16740973, 16003181, 11832815))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

    /**
     * Inner class that builds and shows the routine-info sheet with the same bottom-anchored
     * window setup as DialogFinal.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Set Dialog Details
            TextView tvRutina = dialog.findViewById(R.id.textRutina);
            // Reads the static title and description IDs, so it depends on onCreate having set
            // them.
            tvRutina.setText(textTitulo);
            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);
            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Shows the raw level strings. If no level flag was set, these are whatever the static
            // fields last held.
            time.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView phraseCoach = dialog.findViewById(R.id.textCoach);
            // The coach line and its image are fixed resources and do not change with the level.
            phraseCoach.setText(R.string.espacio);
            TextView tittle_time = dialog.findViewById(R.id.tittle_time_reps);
            // Labels the time field with the reps hint string, matching the reps column on the
            // main screen.
            tittle_time.setText(R.string.hint_reps);
            ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is cancelable, so both the OK button and a back press or outside tap
            // close it.
            dialog.show();
        }
    }
}
