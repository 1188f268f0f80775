/*
 * Runs the rest countdown between the second and third exercise of Dia22. onCreateView reads the
 * names, texts and media of exercise three from Dia22's static fields, wires the buttons and
 * starts a timer ticking every 100 ms. The flags isPaused and isCanceled, written by the handlers
 * and by onPause, make any ticking timer cancel itself, while timeRemaining records the last shown
 * milliseconds for the continue button to resume from. Completion or skipping forward opens M3
 * through loadFragment; skipping back opens M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M3;

/**
 * Rest screen shown before exercise 3 of Dia22; it counts down Dia22.timePause seconds, then opens
 * M3.
 */
public class ExercisePauseFragment3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Total rest in seconds from Dia22.timePause; used both for the start time and as the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any timer whose next tick finds this true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons, so a timer left over after navigation stops instead of
     * updating this screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick; 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise name, announced when skipping back.
        ejercicio0Name = Dia22.ejercicio02;

        ejercicioName = Dia22.ejercicio03;
        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;
        ejercicioVideo = Dia22.video03;

        final TextView titulo = view.findViewById(R.id.titulo);
       titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios_icon = view.findViewById(R.id.ejer3);
        ejercicios_icon.setImageResource(R.drawable.ic_ejercicios);
        ejercicios_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed pixel height written into the existing layout params.
        ejercicios_icon.getLayoutParams().height = 100;

        // Captured as finals for use inside the click listener.
        final String ejercicioNameFinal = ejercicioName;
        final String ejercicioDescFinal = ejercicioDesc;
        final String ejercicioGifFinal = ejercicioGif;
        final String ejercicioVideoFinal = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details pauses the countdown; coming back restarts the GIF in onStart
                // but not the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNameFinal);
                intent.putExtra("desc", ejercicioDescFinal);
                intent.putExtra("gif", ejercicioGifFinal);
                intent.putExtra("video", ejercicioVideoFinal);

                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes parseInt throw and the view is never created.
        duration = Integer.parseInt(Dia22.timePause);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half turn flips the bar so it drains from the other side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Milliseconds for the first timer, e.g. 30 s gives 30000; multiplied as int, then
        // widened.
        long duracion_final = duration * 1000;



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer keeps running until its next tick, at most about 100 ms later, notices
                // the flag and cancels itself.
                isPaused = true;

                // Voice prompts default to on when "voz" was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);

                }
            }
        });




        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the transaction so the ticking timer cancels itself and never
                // reaches onFinish, which would load M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to the second exercise.
                loadFragment(new M2());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cuts the rest short and opens the third exercise.
                loadFragment(new M3());
            }
        });



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);

                }

                // Clearing the flags must come first, otherwise the new timer cancels itself on
                // its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // E.g. paused with 8700 ms left: the new timer starts at 8700 and first shows 8.
                long duracionCountDown = timeRemaining;

                new CountDownTimer(duracionCountDown, 100) {
                    @Override
                    public void onTick(long duration) {

                        if (isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(duration / 1000));
                            // Same percentage scaling as the main timer.
                            int progress = (int) (duration / (ExercisePauseFragment3.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = duration;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {



                        // This path opens M3 without the whistle or the spoken exercise name that
                        // the first timer gives.
                        loadFragment(new M3());

                    }
                }.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(duracion_final, 100) {  //milliseconds
            @Override
            public void onTick(long duration) {

                if(isPaused == false && isCanceled == false) {
                    // Integer division truncates: 9950 ms displays 9.
                    textView.setText(String.valueOf(duration / 1000));
                    // Remaining ms over total seconds times 10 is a percentage: 30 s total with
                    // 12000 ms left gives 12000 / 300 = 40.
                    int progress = (int) (duration / (ExercisePauseFragment3.this.duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = duration;

                }else{
                    // The only place the timer is actually stopped; every pause path relies on it.
                    cancel();
                }

            }

            public void onFinish() {

                // "pito" and "voz" both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);


                loadFragment(new M3());

            }
        };

        countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown waits for continue.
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


        gifImageView.stopAnimation();
        // Moving away pauses the countdown, and it stays paused on return.
        isPaused = true;

    }


    /**
     * Swaps content_main in the host activity for the given fragment; needs the fragment attached,
     * since getActivity() is dereferenced, also when a timer callback calls it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
