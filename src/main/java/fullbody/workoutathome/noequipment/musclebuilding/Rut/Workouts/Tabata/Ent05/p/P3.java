/*
 * Runs the rest countdown before exercise slot 03. It reads that slot's name, description, gif and
 * video, plus the rest length, from static fields of Tabata05Act, then shows the title and gif and
 * starts a countdown with 100 ms ticks that updates a seconds label and a reversed progress bar.
 * Buttons pause, resume, open a detail screen, or jump back to M2 or forward to M3 through
 * loadFragment, which is also called when a countdown ends. The buttons, the timers and onPause
 * interact only through isPaused, isCanceled and timeRemaining, which every timer checks on each
 * tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M3;

public class P3 extends Fragment {

    /**
     * Slot 03 name: shown as the title, spoken when the countdown ends or on skip forward, and
     * passed to the detail screen.
     */
    String ejercicioName;
    /**
     * Slot 02 name, spoken only by the back button.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private GifImageView gifImageView;

    /**
     * Rest length in whole seconds, used both for the initial timer length and as the base of the
     * progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Shared by the buttons, both timers and onPause: a timer only sees the flags on its next tick
     * and then cancels itself, and timeRemaining holds the last ticked value that the continue
     * button restarts from.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    private SharedPreferences sharedPref;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,

                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);



        //pobrar textos name, desc, gif, video
        ejercicio0Name = Tabata05Act.ejercicio02;
        // These static fields of Tabata05Act must already be set when this view is created, since
        // they are read once here.
        ejercicioName = Tabata05Act.ejercicio03;
        ejercicioDesc = Tabata05Act.desc03;
        ejercicioGif = Tabata05Act.gif03;
        ejercicioVideo = Tabata05Act.video03;


        //nombre ejercicio
        TextView mtextTitulo = view.findViewById(R.id.titulo);
        mtextTitulo.setText(ejercicioName);

        //-------------------------------------------- GIF BEGIN ----------------------------------------------------
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(P3.this)
                .load(ejercicioGif)
                .into( gifImageView);

        //-------------------------------------------- GIF END ----------------------------------------------------
        ImageView ejercicioImageView = view.findViewById(R.id.ejer3);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        ejercicioImageView.getLayoutParams().height = 100;


        //al pulsar a informacion
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Final locals capture the four values at view creation for the listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //si el gif esta corriendo lo paranmos

                gifImageView.stopAnimation();
                // The countdown cancels on its next tick, so the rest does not run out while the
                // detail screen is open; only the continue button restarts it.
                isPaused = true;

                //para ir a la nueva actividad

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        // cargamos textView
        TextView mTextPausa = view.findViewById( R.id.textPausa);
        mTextPausa.setText(  R.string.preparate );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //lo pillamos del campo
        String tiemPausa = Tabata05Act.timePause;
        // parseInt throws NumberFormatException if timePause is null or not an integer, and a
        // value of 0 makes the progress divisor duration * 10 zero.
        duration =  Integer.parseInt(tiemPausa); //nuestra duracion en seg

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar reversed, so the shrinking progress empties from
        // the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened; for example, a rest of 20 s gives
        // 20000 ms.
        final long milisInFuture = duration * 1000;




        //----------------------------START PAUSE---------------------------
        //PARA LA PAUSA DEL GIF Y DEL TIEMPO
        final ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //para el movimiento del gif
                gifImageView.stopAnimation();
                // Only raises the flag; the timer stops at its next tick, and timeRemaining keeps
                // the last ticked value for continue.
                isPaused = true;

                //voz
                if ( sharedPref.getBoolean("voz",true) ) {
                    String textAAdir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textAAdir);
                }





            }
        });
        //----------------------------END PAUSE-----------------------------

        //-----------------------------START ACTUAL A TRASERO---------------------------------
        //TERMINAR EL EJERCICIO ACTUAL CONTINUARLO ATRAS
        final ImageView atrasButton = view.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //para el movimiento y el timer
                isPaused = true;
                // Both flags are raised so that the running timer's next tick cancels it instead
                // of updating this fragment's views after the replace.
                isCanceled = true;

                if ( sharedPref.getBoolean("voz",true) ) {
                    // Announces the slot 02 name before M2 is loaded.
                    String textAAdir = ejercicio0Name;
                    ttsManager.initQueue(textAAdir);
                }

                //volvemos al ejercicio anterior
                Fragment newFragment = new M2();
                loadFragment(newFragment);

            }
        });
        //-----------------------------END ACTUAL A TRASERO---------------------------------

        //-----------------------------START ACTUAL A DELANTE-----------------------------
        //TERMINAR EL EJERCICIO ACTUAL CONTINUARLO DELANTE
        final ImageView delanteButton = view.findViewById(R.id.right);
        delanteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz",true) ) {
                    // Skipping forward announces this slot's exercise and loads M3, the same
                    // target as a finished countdown.
                    String textAAdir = ejercicioName;
                    ttsManager.initQueue(textAAdir);
                }

                Fragment newFragment = new M3();
                loadFragment(newFragment);

            }
        });
        //-----------------------------END ACTUAL A DELANTE-----------------------------


        //---------------------------START REANUDAR EL MOVIMIETO DEL GIF Y EL TIMER---------------
        //CONTINUAR EL MOVIMIENTO
        final ImageView moveButton = view.findViewById(R.id.continuar);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //voz
                if ( sharedPref.getBoolean("voz",true) ) {
                    String textAAdir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textAAdir);
                }


                //reanudamos el movimiento del gif
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                //timer sigue
                long timeReamain = timeRemaining;


                // A fresh timer starts from timeRemaining. For example, if the rest was paused at
                // 7400 ms with duration 10, the label shows 7 and the progress shows 74.
                new CountDownTimer(timeReamain, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); //segundos donde se imprime el tiempo que falta
                            // Integer division yields the percent of rest left: with duration 10,
                            // 7400 / (10 * 10) = 74.
                            int i = (int) (millisUntilFinished / (duration * 10)); //progreso de X
                            progressBar.setProgress(i);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A countdown resumed this way goes straight to M3, without the whistle or
                    // voice cue of the first timer.
                    public void onFinish() {

                        //current to next
                        Fragment newFragment = new M3();
                        loadFragment(newFragment);


                    }
                }.start();

            }
        });
        //-----------------------------END REANUDAR------------------------------------





        new CountDownTimer(milisInFuture, 100) {

            // The first countdown starts as soon as the view is created, from the full rest
            // length, and uses the same tick logic as the resume timer.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); //segundos donde se imprime el tiempo que falta
                    int i = (int) (millisUntilFinished / (duration * 10)); //progreso de X
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }

            }

            // On a natural finish, it plays the whistle if "pito" is set (default true) and speaks
            // the next exercise name if "voz" is set (default true). It then resets the progress
            // to 0 and replaces this fragment with M3.
            public void onFinish() {

                //pitido
                if ( sharedPref.getBoolean("pito",true) ) {
                    SoundPool.playWhistle(getContext());
                }

                //voz
               if ( sharedPref.getBoolean("voz",true) ) {
                    String textAAdir = ejercicioName;
                    ttsManager.initQueue(textAAdir);
                }



                progressBar.setProgress(0);


                //abriendo el siguiente ejercicio
                Fragment newFragment = new M3();
                loadFragment(newFragment);

            }
        }.start();



        return view;



    }


    /**
     * Restarts only the gif; a timer stopped by onPause stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here stops the countdown whenever the fragment pauses, for example when the
     * detail activity opens.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del gif cuando el fragmento se pausa
        gifImageView.stopAnimation();
        //para el timer
        isPaused = true;

    }



    //Reemplaza el fragmento actual por otro ejercicio
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Commit schedules the replace of whatever is in R.id.content_main asynchronously;
        // getActivity() above must be non-null, so this must run while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }


}
