/*
 * Shows a HIIT routine screen with ten exercise rows, each with a name, an animated GIF and a
 * per-level time, and lets the user tick each row off as done. onCreate reads the chosen level
 * from the "Workout" preferences and fills the public static fields for the routine title, the
 * times and each row's text and media. It then binds those fields into the layout and wires the
 * click listeners. Tapping a row opens DetailActCls, the info button opens DialogInfo, and each
 * checkbox change runs validar, which opens DialogFinal once all ten are ticked. Both inner
 * dialogs read the static fields onCreate filled, so they rely on onCreate having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07;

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
import android.view.ViewGroup;
import android.view.Window;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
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

public class Hiit07ActReps extends AppCompatActivity {
    /**
     * Exercise names for the ten rows. The suffixes run 01 to 09 and then 15, and each suffix
     * matches the layout ids text, gif, reps, layoutEjer and the field groups below, so a row is
     * tied together by suffix alone.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio15;

    /**
     * Description text for each row, sent as the "desc" extra when that row is tapped.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc15;

    /**
     * GIF sources loaded by Glide into each row's GifImageView and passed on as the "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif15;

    /**
     * Video value for each row, forwarded only as the "video" extra to DetailActCls.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video15;

    /**
     * Work and rest times kept as strings so they can go straight into TextView.setText. They are
     * static, so they keep their last value across instances when no level flag matches in
     * onCreate.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Resource ids for the header image and texts. DialogFinal and DialogInfo also read them, so
     * they must be set before either dialog is built.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * One box per row; validar requires all ten to be checked, and doItAgain clears all ten.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06,
            checkBox07, checkBox08, checkBox09, checkBox15;

    /**
     * Both stay null until DialogFinal's constructor assigns them, and rain reads both, so rain
     * works only after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Preferences file "Workout", read once in onCreate for the three level flags.
     */
    SharedPreferences sp;

    /**
     * Builds the whole screen in one pass: level times, row data, views, then listeners. Every
     * later interaction reads the static fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // Set before any view or dialog uses them; the two dialogs read textTitulo and textDesc
        // from these static fields rather than from the views.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.hiit_07;
        textDesc= R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo =  findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc =  findViewById(R.id.desc);
        desc.setText(textDesc);

        // Each flag defaults to false when the key is absent, so a fresh install with no stored
        // level matches none of the branches below.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        //Nivel 1
        if (level1[0]) {
            // The checks run in order, so level1 wins if several flags are true. For example, with
            // level1 false and level2 true, timeSerie becomes "25" and timePause "40". If no flag
            // is true, both fields keep whatever they held before.
            timeSerie = "20";
            timePause = "50";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "40";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "30";
        }

        // Every slot from 01 to 15 is filled from the same string, description, GIF and video
        // sources, so all ten rows show identical content; changing one row means editing its own
        // block.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z78);
        desc08 = getResources().getString(R.string.Desc_z78);
        gif08 = Gifs.z78;
        video08 = Videos.z78;

        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;

        // The text TextViews after this block show the names just set, so these assignments must
        // stay ahead of them.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        //cargar gif con GLIDE library
        GifImageView gifView01 =findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle; each call loads one slot's
        // gif value into the matching view.
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 =findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 =findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 =findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 =findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 =findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 =findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 =findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 =findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView15 =findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        //Ver Descr del ejercicio
        LinearLayout layoutEjer01 =  findViewById(R.id.layoutEjer01);
        // Each row layout becomes the tap target that opens that row's details in the listeners
        // below.
        LinearLayout layoutEjer02 =  findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 =  findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 =  findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 =  findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 =  findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 =  findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 =  findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 =  findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 =  findViewById(R.id.layoutEjer15);

        // Sends the row's four values under the keys "titulo", "desc", "gif" and "video".
        // DetailActCls must read the same keys, so renaming a key here breaks that screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc",  desc01);
                intent.putExtra("gif",  gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc",  desc02);
                intent.putExtra("gif",  gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc",  desc03);
                intent.putExtra("gif",  gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc",  desc04);
                intent.putExtra("gif",  gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc",  desc05);
                intent.putExtra("gif",  gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc",  desc06);
                intent.putExtra("gif",  gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc",  desc07);
                intent.putExtra("gif",  gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc",  desc08);
                intent.putExtra("gif",  gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc",  desc09);
                intent.putExtra("gif",  gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Hiit07ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc",  desc15);
                intent.putExtra("gif",  gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Routes the close icon through onBackPressed, so closing also returns to HiitActivity
        // instead of only finishing this screen.
        ImageView buttonClose=  findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The DialogMenu instance is not stored; constructing it with this activity is the only
        // action taken.
        ImageView buttonMenu=  findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu dialogMenu = new DialogMenu(Hiit07ActReps.this);
            }
        });

        // Builds a DialogInfo, whose constructor fills and shows the dialog from the current
        // static time and title fields.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit07ActReps.DialogInfo dialogInfo = new Hiit07ActReps.DialogInfo(Hiit07ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());

        // The boxes are looked up here and stored in fields because validar and doItAgain read
        // them later, outside onCreate.
        checkBox01 =  findViewById(R.id.circle_check_box1);
        checkBox02 =  findViewById(R.id.circle_check_box2);
        checkBox03 =  findViewById(R.id.circle_check_box3);
        checkBox04 =  findViewById(R.id.circle_check_box4);
        checkBox05 =  findViewById(R.id.circle_check_box5);
        checkBox06 =  findViewById(R.id.circle_check_box6);
        checkBox07 =  findViewById(R.id.circle_check_box7);
        checkBox08 =  findViewById(R.id.circle_check_box8);
        checkBox09 =  findViewById(R.id.circle_check_box9);
        checkBox15 =  findViewById(R.id.circle_check_box15);

        // Each box ignores isChecked and simply re-runs validar, so any toggle on any box
        // re-checks all ten.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens DialogFinal only when all ten boxes are checked at once. Any unchecked box
     * short-circuits the && chain, and nothing happens.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked()
                && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox15.isChecked() ) {
            // The reference is not kept; the DialogFinal constructor builds, shows and animates
            // the dialog by itself.
            DialogFinal dialogFinal = new DialogFinal(this);
        }
    }

    /**
     * Clears every box so the routine can be repeated. With even one box cleared, validar's
     * all-checked test fails until the user ticks all ten again.
     */
    public void doItAgain(){        checkBox01.setChecked (false);
        checkBox02.setChecked   (false);
        checkBox03.setChecked   (false);
        checkBox04.setChecked   (false);
        checkBox05.setChecked   (false);
        checkBox06.setChecked   (false);
        checkBox07.setChecked   (false);
        checkBox08.setChecked   (false);
        checkBox09.setChecked   (false);
        checkBox15.setChecked   (false);

    }

    /**
     * Does not call super: it finishes this screen and starts HiitActivity, so back always lands
     * on HiitActivity whatever came before.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(Hiit07ActReps.this, HiitActivity.class);
        startActivity(intent);
    }

    //Emitter Confeti
    public void rain(){
        // Emits for 5 seconds at 100 particles per second, so one call releases about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with spread 360 sends pieces in every direction. The start position spans
        // relative (0,0) to (1,0), the full width of the top edge, and speeds range from 0 to 15.
        Party party =
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.<Shape>asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                drawableShape
                        ))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build();

        // konfettiView and drawableShape are fields filled by DialogFinal, so this must be called
        // only after they are assigned, as DialogFinal does just before calling rain.
        konfettiView.start(party);
    }

    //Dialog final Ejercicio
    public class DialogFinal {
        /**
         * Builds and shows the completion dialog. It sets the confetti fields the outer rain
         * method needs, then triggers rain before dialog.show.
         */
        DialogFinal(Context c) {
            final Dialog dialog = new Dialog(c);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_final layout's own shape show, and
            // setCancelable(true) lets back or an outside tap dismiss it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // The width is set to MATCH_PARENT after setContentView so the layout fills the screen
            // width; it is anchored to the bottom with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title=  (TextView)dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);
            TextView desc=  dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy runs the breath animation from R.anim for as long as that animation is
            // defined to last.
            trofeo.startAnimation(AnimationUtils.loadAnimation(c, R.anim.breath) );
            Button buttonSal = dialog.findViewById(R.id.buttonSalir);
            buttonSal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Starts CoolDownAct from the passed context without dismissing this dialog, so the
            // dialog is still there on return.
            Button buttonStret =  dialog.findViewById(R.id.buttonStretching);
            buttonStret.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(c, CoolDownAct.class);
                    c.startActivity(intent);
                }
            });

            // Clears all checkboxes through the outer doItAgain, then closes the dialog; the order
            // does not change the result, since dismiss does not touch the boxes.
            Button DoItAgain =  dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Shares the url_App string as plain text through a system chooser titled "Share
            // with".
            ImageButton buttShare = dialog.findViewById(R.id.buttonShare);
            buttShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, c.getResources().getString(R.string.url_App));
                    c.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            //Party
            Drawable drawable = ContextCompat.getDrawable(c, R.drawable.logo);

            // Assigns the outer fields here; rain below reads both, so these two lines must stay
            // above the rain call.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // The tap-triggered burst runs 5 seconds at 50 per second, about 250 pieces. It is
            // aimed at angle 270 with a 90-degree spread, moves at speed 1 to 5, and each piece
            // lives 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            Party party =
                    new PartyFactory(emitterConfig)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(0.2f), drawableShape)
                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();

            // Each tap on the confetti view starts the same party object again, so repeated taps
            // can stack bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain starts only after konfettiView was found above; calling it earlier would act on
            // a null view.
            rain();
            dialog.show();
        }
    }
    //Dialog Info Ejercicio
    public class DialogInfo {
        /**
         * Builds and shows a bottom sheet style dialog that lists the routine title, description
         * and the current work and rest times.
         */
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tituloRut =  dialog.findViewById(R.id.textRutina);
            tituloRut.setText(textTitulo);
            TextView desRut =  dialog.findViewById(R.id.textDesc);
            desRut.setText(textDesc);
            TextView TimeEx =  dialog.findViewById(R.id.textTimeEx);
            // Shows the static timeSerie and timePause as they are when the info button is tapped,
            // so they reflect the level chosen in onCreate.
            TimeEx.setText(timeSerie);
            TextView textResto =  dialog.findViewById(R.id.textTimeRest);
            textResto.setText(timePause);
            TextView tittleTime=  dialog.findViewById(R.id.tittle_time_reps);
            // The dialog_info layout is shared, so its heading text and coach image are set here
            // to the reps variants.
            tittleTime.setText(R.string.hint_reps);
            ImageView Coach=  dialog.findViewById(R.id.ImgCoach);
            Coach.setImageResource(R.drawable.ic_coach_reps);

            Button OK = dialog.findViewById(R.id.buttonOk);
            OK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
