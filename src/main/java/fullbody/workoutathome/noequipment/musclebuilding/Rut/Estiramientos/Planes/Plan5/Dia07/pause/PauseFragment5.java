/*
 * Rest screen placed between the fourth and fifth exercises of the day, filled from Dia07's static
 * fields and leading to M5. A CountDownTimer with a 100 ms interval redraws the seconds label and
 * progress bar, while the isPaused and isCanceled flags, written by the buttons and by onPause,
 * make the timer cancel itself on its next tick. The time left is saved in timeRemaining, from
 * which the continue button starts a new timer. The left and right buttons go to M4 or M5, with an
 * optional spoken cue controlled by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M5;

/**
 * Rest screen shown before the fifth exercise of this day, and it advances to
 * M5 rather than to a plain exercise fragment.
 */
public class PauseFragment5 extends Fragment{

    /**
     * ejercicio0Name holds the preceding exercise, announced on the way back; the rest describe
     * the exercise after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Pause length in seconds, also the divisor base for progress.
     */
    private int duration;
    /**
     * Checked by each timer tick; either flag being true stops that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the latest tick, used as the resume length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 is the previous exercise and 05 the next; Dia07 must hold these before the view
        // is created.
        ejercicio0Name = Dia07.ejercicio04;
        ejercicioName = Dia07.ejercicio05;
        ejercicioDesc = Dia07.desc05;
        ejercicioGif = Dia07.gif05;
        ejercicioVideo = Dia07.video05;

        TextView title = (TextView) fragmentLayout.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) fragmentLayout.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fifth step marker with the dark red tint and a 100-pixel height.
        ImageView ejer5 = (ImageView) fragmentLayout.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Final copies for capture by the info click listener.
        final String title1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = (LinearLayout) fragmentLayout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail activity halts the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        TextView txtNext = (TextView) fragmentLayout.findViewById(R.id.textPausa);
        txtNext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a positive numeric string: parseInt rejects anything else, and zero would divide
        // by zero in the progress formula.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) fragmentLayout.findViewById(R.id.timer);

        // Must be set up before the click handlers queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final ImageView pause = (ImageView) fragmentLayout.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Missing "voz" preference means voice is on.
                if(sharedPref.getBoolean("voz", true)) {
                    String pause="";
                    pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Atras
        ImageView left = (ImageView) fragmentLayout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops any running timer before it can reach its own onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio1 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio1);
                }
                Fragment fragment = new M4();
                PauseFragment5.this.loadFragment(fragment );
            }
        });

        // Next
        ImageView right = (ImageView) fragmentLayout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }
                // Skipping ahead loads M5 directly, with no whistle.
                Fragment hiit6 = new M5();
                PauseFragment5.this.loadFragment(hiit6);
            }
        });


        // For duration 45 this is 45000 ms.
        long totalDuration = duration * 1000;
        final ImageView next = (ImageView) fragmentLayout.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter="";
                    weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time; with duration 45 and 20000 ms saved, the bar starts
                // at 20000/450 = 44 and the label at 20.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scaled so a full rest reads 100 and zero time reads 0; for duration
                            // 45 at 9000 ms left it gives 9000/450 = 20.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress );
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Loads M5 without the whistle or announcement of the first timer.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Starts immediately with the full pause length.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 999 ms displays 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress );
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Whistle when "pito" is on by default, then the next exercise name is spoken and
                // the bar zeroed.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return fragmentLayout;
    }




    @Override
    public void onStart()
    {
        super.onStart();
        // Animation only; the timer is not resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing on the lifecycle callback cancels the timer on its next tick and keeps
        // timeRemaining for resuming.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment){
        // Depends on getActivity(), so it is valid only while attached; swaps the content_main
        // container to the given fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment  );
        fragmentTransaction.commit();

    }
}
