/*
 * Shows entry 11 of M6_4Activity's static exercise fields during a rest countdown of
 * M6_4Activity.timePause seconds, driving a seconds readout and a progress bar from timer ticks. A
 * running timer is stopped by the isPaused and isCanceled flags, which every tick tests, and
 * timeRemaining carries the last tick's value so Continue can start a new timer where the old one
 * stopped. Finishing the countdown or tapping Next puts M11 into content_main, and Previous puts
 * M10 there. The "voz" and "pito" default preferences decide whether names and a whistle are
 * played.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.pause;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M11;

public class ExercisePauseFragment11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any of Pause, Info, Previous, Next or onPause sets it, and only Continue clears it; the
     * timer cancels itself on the first tick that finds it true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Previous and Next, which navigate away, and lowered by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; Continue builds its timer from this value, which
     * is still 0 before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds; it is multiplied by 1000 for the timer and by 10 for the progress
     * divisor.
     */
    private int duration;

    String titu, des, g, v;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M6_4Activity.ejercicio10;
        // ejercicio0Name is entry 10's name, used only when Previous is tapped, and everything
        // else here belongs to entry 11.
        ejercicioName = M6_4Activity.ejercicio11;
        ejercicioDesc = M6_4Activity.desc11;
        ejercicioGif = M6_4Activity.gif11;
        ejercicioVideo = M6_4Activity.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //Imagen 2
        ImageView fotoEjer = (ImageView) view.findViewById(R.id.ejer11);
        fotoEjer.setImageResource(R.drawable.ic_ejercicios);
        fotoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The value is in pixels, not dp, so the icon's physical size varies with screen density.
        fotoEjer.getLayoutParams().height = 100; // This will set the height

        // Kept so the Info click handler can pass them to DetailActCls under "titulo", "desc",
        // "gif" and "video".
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Info stops the GIF and flags a pause before opening the detail screen, so the countdown
        // halts; coming back does not resume it.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                /* Para e lmodo */
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView titlePausa = (TextView) view.findViewById(R.id.textPausa);
        titlePausa.setText(R.string.preparate);


        // Reads the app's default preferences, not the "Workout" file; a missing "voz" or "pito"
        // counts as true. The timePause string parsed next has to be an integer or parseInt
        // throws.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* Carga el tiempo de la descarga */
        duration = Integer.parseInt(M6_4Activity.timePause);

        /* Progres Bar */
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty from the other side as the value drops.
        progressBar.setRotation(180);

        /* Text View */
        textView = (TextView) view.findViewById(R.id.timer);

        /* Cargar Voz */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration in milliseconds
        long countdown_time = duration * 1000;


        /* Pausa */
        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        // Pause halts the GIF, and the timer ends on its next tick; its last remaining value stays
        // in timeRemaining.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /* Para e lmodo */
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String descName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descName);
                }


            }
        });

        /* Anterirpr */
        ImageView btnAnterr = (ImageView) view.findViewById(R.id.left);
        // Both flags are raised so the timer cancels on its next tick rather than reaching
        // onFinish and loading M11 after M10 has been shown.
        btnAnterr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String descName = ejercicio0Name;
                    ttsManager.initQueue(descName);
                }

                loadFragment(new M10());

            }
        });

        /* Siguiente */
        ImageView btnSig = (ImageView) view.findViewById(R.id.right);
        // Next skips the remaining rest: it stops the timer, announces entry 11 and shows M11
        // immediately, without the whistle.
        btnSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String descName = ejercicioName;
                    ttsManager.initQueue(descName);
                }

                loadFragment(new M11());
            }
        });

        /* Continuar */
        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        // Once a pause has let the old timer cancel itself, clearing both flags and creating a new
        // timer from timeRemaining resumes the countdown with a single live timer.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String descName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descName);
                }

                /* Continua el modo */
                gifImageView.startAnimation();

                /* Despausea */
                isPaused = false;

                /* No cancela */
                isCanceled = false;

                // Start the countdown timer with the remaining time
                long countdown_time = timeRemaining;
                // Ticks behave like the first timer's, but its onFinish loads M11 with no whistle
                // or spoken name.
                new CountDownTimer(countdown_time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the percentage of the ProgressBar
                            int percentage = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(percentage);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts right away when the view is created: duration*1000 ms long, ticking every 100 ms.
        new CountDownTimer(countdown_time, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the percentage of the ProgressBar
                    int percentage = (int) (millisUntilFinished / ((duration * 10)));
                    // With duration 45 and 9000 ms left, the percentage is 9000/450 = 20 and the
                    // text reads 9; both use integer division, which rounds down.
                    progressBar.setProgress(percentage);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }

            }

            // Whistle and spoken name are each optional, and the bar is reset to 0 before M11
            // replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String descName = ejercicioName;
                    ttsManager.initQueue(descName);
                }


                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a timer stopped by onPause waits for Continue.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();

        /* Stop GiF */
        gifImageView.stopAnimation();
        // Pausing the fragment raises isPaused, so the countdown dies on its next tick instead of
        // finishing while off screen.
        isPaused = true;
    }



    /**
     * Puts the given fragment into R.id.content_main of the host activity, with no back stack
     * entry; it needs the fragment to still be attached, because getActivity() would otherwise be
     * null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
