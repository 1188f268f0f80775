/*
 * Shows one HIIT routine as a checklist of ten exercises, each row with a name, an animated GIF,
 * the shared work time and a tap target that opens a detail screen. onCreate reads difficulty
 * flags from the "Workout" preferences to pick the work and rest seconds, fills public static
 * fields with each exercise's texts and media keys, and wires every row, button and check box.
 * Each check box change runs validar, which opens the completion dialog once all ten are ticked;
 * that dialog can clear the boxes through doItAgain and launches confetti through rain. The info
 * and completion dialogs read the same static title, description and timing fields, so they depend
 * on onCreate having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01;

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

public class Hiit01ActReps extends AppCompatActivity {

    /**
     * Per-slot exercise data for the ten slots numbered 01 to 09 and 15: name, description, GIF
     * source and video key, plus the work and rest seconds kept as strings. They are static, so
     * the listeners and nested dialogs read them directly, and every onCreate overwrites them,
     * which means the most recently created instance of this screen decides their values.
     */
    public static String ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio15, desc15, gif15, video15,
            timeSerie,timePause;
    /**
     * Resource ids for the header image, title, description and coach text; the dialogs read
     * textTitulo and textDesc, so these must be assigned before either dialog can be built.
     */
    public static int imagenFondo,textTitulo,textDesc,textCoach;
    /**
     * One completion box per exercise slot; validar needs all ten checked and doItAgain clears all
     * ten.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,
            checkBox06,checkBox07,checkBox08,checkBox09,checkBox15;
    /**
     * Opened in onCreate on the private "Workout" preferences file that holds the level flags.
     */
    SharedPreferences sp;

    /**
     * Assigned each time DialogFinal is built and then used by rain and by the tap listener; it is
     * null until the first completion dialog, so rain must only run after DialogFinal has set it.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the app logo in DialogFinal and reused by rain next to squares and
     * circles.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every id looked up below must exist in this layout, since the lookups are cast and used
        // without null checks.
        setContentView(R.layout.activity_clase_reps_hiit);


        // These static ids are read later by DialogInfo and DialogFinal, so they are set before
        // any listener that can open a dialog is wired.
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.hiit_01;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);


        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag defaults to false, so with nothing saved none of the three is set; the
        // one-element final arrays are only read through index 0 below.
        final boolean[] level1 = {sp.getBoolean("level1", false)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};


        // The flags are tested in order level1, level2, level3, so the first true one wins: with
        // level1 and level2 both true the times are 20 and 50. If none is true, timeSerie and
        // timePause keep whatever the static fields already held.
        if(level1[0]) {
            // Each level keeps work plus rest at 70 seconds per round: 20 + 50, 25 + 40 and 30 +
            // 30.
            timeSerie = "20";
            timePause = "50";
        }else if(level2[0]) {
            timeSerie = "25";
            timePause = "40";
        }else if(level3[0]) {
            timeSerie = "30";
            timePause = "30";
        }



        // Each slot takes its localized name and description from string resources and its GIF and
        // video keys from the Gifs and Videos constants with the same suffix; the slot-to-suffix
        // pairing (01 to z33, 15 to z45, and so on) decides which exercise shows in each row.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z38);
        desc02 = getResources().getString(R.string.Desc_z38);
        gif02 = Gifs.z38;
        video02 = Videos.z38;

        ejercicio03 = getResources().getString(R.string.z40);
        desc03 = getResources().getString(R.string.Desc_z40);
        gif03 = Gifs.z40;
        video03 = Videos.z40;

        ejercicio04 = getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;

        ejercicio05 = getResources().getString(R.string.z105);
        desc05 = getResources().getString(R.string.Desc_z105);
        gif05 = Gifs.z105;
        video05 = Videos.z105;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z96);
        desc07 = getResources().getString(R.string.Desc_z96);
        gif07 = Gifs.z96;
        video07 = Videos.z96;

        ejercicio08 = getResources().getString(R.string.z39);
        desc08 = getResources().getString(R.string.Desc_z39);
        gif08 = Gifs.z39;
        video08 = Videos.z39;

        ejercicio09 = getResources().getString(R.string.z54);
        desc09 = getResources().getString(R.string.Desc_z54);
        gif09 = Gifs.z54;
        video09 = Videos.z54;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;
        //Ejercicios En Pantalla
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


        //Gifs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide is bound to this activity, so each load follows the activity's lifecycle; every
        // row loads its own gifNN value into the matching GifImageView.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        ((TextView)findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps15)).setText(timeSerie);

        //Ver Ejercicio
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
        // Every row listener opens DetailActCls with the same four extra keys, titulo, desc, gif
        // and video, taken from that row's static fields. The fields are read when the row is
        // tapped, not when the listener is made, so a later change to them shows up in the detail
        // screen.
        layoutEjer01.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio01); //Valores en cadena
                        intent.putExtra("desc",desc01);
                        intent.putExtra("gif",gif01);
                        intent.putExtra("video",video01);
                        // The detail screen is started without finishing this one, so the ticked
                        // boxes are not cleared by opening it.
                        startActivity(intent);
                    }
                }
        );
        layoutEjer02.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio02); //Valores en cadena
                        intent.putExtra("desc",desc02);
                        intent.putExtra("gif",gif02);
                        intent.putExtra("video",video02);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer03.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio03); //Valores en cadena
                        intent.putExtra("desc",desc03);
                        intent.putExtra("gif",gif03);
                        intent.putExtra("video",video03);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer04.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio04); //Valores en cadena
                        intent.putExtra("desc",desc04);
                        intent.putExtra("gif",gif04);
                        intent.putExtra("video",video04);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer05.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio05); //Valores en cadena
                        intent.putExtra("desc",desc05);
                        intent.putExtra("gif",gif05);
                        intent.putExtra("video",video05);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer06.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio06); //Valores en cadena
                        intent.putExtra("desc",desc06);
                        intent.putExtra("gif",gif06);
                        intent.putExtra("video",video06);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer07.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio07); //Valores en cadena
                        intent.putExtra("desc",desc07);
                        intent.putExtra("gif",gif07);
                        intent.putExtra("video",video07);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer08.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio08); //Valores en cadena
                        intent.putExtra("desc",desc08);
                        intent.putExtra("gif",gif08);
                        intent.putExtra("video",video08);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer09.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio09); //Valores en cadena
                        intent.putExtra("desc",desc09);
                        intent.putExtra("gif",gif09);
                        intent.putExtra("video",video09);
                        startActivity(intent);
                    }
                }
        );
        layoutEjer15.setOnClickListener(
                new LinearLayout.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(
                                        Hiit01ActReps.this,
                                        DetailActCls.class);
                        intent.putExtra("titulo", ejercicio15); //Valores en cadena
                        intent.putExtra("desc",desc15);
                        intent.putExtra("gif",gif15);
                        intent.putExtra("video",video15);
                        startActivity(intent);
                    }
                }
        );





        // Close acts like the back key and goes through the overridden onBackPressed below.
        findViewById(R.id.buttonClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );

        // Constructing DialogMenu with this activity as context is the whole action; the created
        // object is not kept.
        findViewById(R.id.buttonMenu).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DialogMenu(Hiit01ActReps.this);
                    }
                }
        );

        // DialogInfo shows itself from its constructor, so the object is not kept; it reads
        // timeSerie and timePause as they are at tap time.
        findViewById(R.id.buttonInfo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DialogInfo(Hiit01ActReps.this);
                    }
                }
        );

        // Passes the launching intent to onNewIntent, so whatever that method does with an intent
        // also runs for the one that started this screen.
        onNewIntent(getIntent());


        //Checkbox
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every box reports to validar on each change, checked or unchecked; only a change that
        // leaves all ten ticked has an effect.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    //Validar Checkbox
    public void validar() {



        // The && chain stops at the first unchecked box. When all ten are checked a fresh
        // DialogFinal is built, so unticking and reticking any box after finishing opens another
        // completion dialog.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(Hiit01ActReps.this);
        }
    }

    //Reiniciar Checkbox
    public void doItAgain(){
        // Clears every box so the routine can be run again; if the library fires the listener for
        // these changes, validar finds an unchecked box and opens nothing.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox15.setChecked(false);
    }

    //Back
    @Override
    public void onBackPressed() {
        // Finishes this screen and starts HiitActivity as a new activity instead of returning
        // through the back stack, so both the close button and the back key lead to HiitActivity.
        finish();
        startActivity(new Intent(this, HiitActivity.class));
    }


    //Dialog Final Rutina
    public class DialogFinal{
        /**
         * Builds and shows the completion dialog in one pass: window setup, the static title and
         * description, four buttons, then the confetti; nothing is returned or stored except the
         * konfettiView and drawableShape fields.
         */
        DialogFinal(final Context context) {
            final Dialog dialog= new Dialog(context);
            // The title feature has to be removed before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it like the exit button, leaving the boxes
            // ticked.
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_final layout draw its own
            // background instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // MATCH_PARENT width and WRAP_CONTENT height make the dialog span the screen and be
            // only as tall as its content; with BOTTOM gravity it sits on the lower edge and
            // enters with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.tDesc)).setText(textDesc);

            final ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation runs on the trophy image; its timing and motion come from the
            // anim resource.
            Animation animation= AnimationUtils.loadAnimation(context, R.anim.breath); //Animación al trofeo
            trofeo.startAnimation(animation);




            // The exit button only dismisses the dialog; the boxes stay ticked, so validar will
            // not reopen it until a box changes.
            Button openChamps= (Button) dialog.findViewById(R.id.buttonSalir);
            openChamps.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }
            );

            Button openStretching= (Button) dialog.findViewById(R.id.buttonStretching); //Ir a Estiramiento
            openStretching.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts CoolDownAct from the dialog's context without dismissing the
                            // dialog or finishing this screen.
                            context.startActivity(new Intent(context, CoolDownAct.class));
                        }
                    }
            );
            Button DoItAgain= (Button) dialog.findViewById(R.id.DoItAgain); //Volver a repetir Rutina.
            DoItAgain.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The boxes are cleared before the dismiss, so the routine restarts
                            // with no exercise ticked.
                            doItAgain();
                            dialog.dismiss();
                        }
                    }
            );

            ImageButton buttonShare= (ImageButton) dialog.findViewById(R.id.buttonShare); //Compartir App.
            buttonShare.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shares the app link string as plain text through ACTION_SEND; the
                            // system chooser titled "Share with" lets the user pick the receiving
                            // app.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    context.getResources().getString(R.string.url_App)
                            );
                            sendIntent.setType("text/plain");
                            context.startActivity(Intent.createChooser(
                                    sendIntent,
                                    "Share with"));
                        }
                    }
            );


            //CONFETTI

            final Drawable starDrawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape stored in the field, so rain can mix it
            // with squares and circles.
            drawableShape = new Shape.DrawableShape(starDrawable, true);

            konfettiView = (KonfettiView)dialog.findViewById(R.id.konfettiView);
            // Five seconds at 50 particles per second emits about 250 particles for each tap
            // burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS)
                    .perSecond(50);

            // The tap burst uses angle 270 with a 90-degree spread, speeds between 1 and 5 and a
            // 2000 ms life per particle; position(0.0, 0.0, 1.0, 0.0) spreads the emitter over
            // relative x from 0.0 to 1.0 at y 0.0, the full top edge.
            final Party party =  new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the same party again, adding another
            // five-second burst.
            konfettiView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            konfettiView.start(party);
                        }
                    });
                    // The rain burst starts as the dialog opens; it reads konfettiView and
                    // drawableShape, which were assigned just above, so this call must stay after
                    // them.
                    rain();
            dialog.show();
        }
    }

    //Dialog Información de Rutina
    public class DialogInfo{
        /**
         * Builds and shows the routine info dialog with the same bottom-anchored, transparent,
         * full-width window as DialogFinal, filled from the static title, description and current
         * work and rest seconds; it also swaps in the reps hint label and the reps coach image,
         * adapting the shared dialog_info layout to this screen.
         */
        DialogInfo(Context context) {
            Dialog dialog=new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
                ((ImageView)dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);




            // The OK button only dismisses the dialog; nothing else changes.
            Button OkExelent=(Button) dialog.findViewById(R.id.buttonOk);
            OkExelent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }
            );

            dialog.show();
        }
    }

    //CONFETTI
    //Lluvia de confetti en todas direcciones
    public void rain() {
        // Five seconds at 100 particles per second gives about 500 particles, twice the rate of
        // the tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360-degree spread sends particles in every direction from anywhere along
        // the top edge, at speeds from 0 to 15; shapes mix squares, circles and the logo shape,
        // coloured from the four listed colour ints.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
