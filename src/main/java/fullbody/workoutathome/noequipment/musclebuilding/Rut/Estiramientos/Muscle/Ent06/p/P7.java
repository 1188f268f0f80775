/*
 * Shows a "get ready" pause before the seventh exercise. It reads that exercise's name,
 * description, gif and video from static fields of M06Act, animates the gif, and counts the pause
 * down on a label and a progress bar. A pause, the info button or leaving the screen sets
 * isPaused, and a tapped arrow also sets isCanceled. The timer cancels itself on its next tick
 * once either flag is set, keeping the last remaining time so that continuar can start a new timer
 * from it. When a countdown finishes, or an arrow is tapped, the activity's content_main container
 * is switched to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Only the arrows set this, so a timer left scheduled while the fragment is being replaced
     * stops on its next tick.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Title of the exercise before this pause, spoken when the left arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 06 is the exercise just done and 07 the one this pause introduces.
        ejercicio0Name = M06Act.ejercicio06;
        ejercicioName = M06Act.ejercicio07;
        ejercicioDesc = M06Act.desc07;
        ejercicioGif = M06Act.gif07;
        ejercicioVideo = M06Act.video07;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the gif asynchronously from the string in M06Act.gif07.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer7);
        // Tints the seventh step's icon dark red to mark the current position in the routine.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The height set on the existing layout params is in pixels.
        params.height = 100;
        // Enviar info a la pantalla de detalle
        String titu = ejercicioName;
        // Copied into locals so the click listener below can capture them.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M06Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTSManager is created for each view; initQueue is only called when the "voz"
        // preference allows speech.
        ttsManager.init(getContext());

        // Convierte a MILISEGUNDOS AQUI!
        long duration_1 = duration*1000;

        ImageView PauseText = view.findViewById(R.id.pausa);
        PauseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when "voz" has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseSound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseSound);
                }
            }
        });

        //click en el ejercicio previo
        ImageView next = view.findViewById(R.id.left);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String titlePrev = ejercicio0Name;
                    ttsManager.initQueue(titlePrev);
                }
                loadFragment(new M6());
            }
        });
        //click en el siguiente
        ImageView prev = view.findViewById(R.id.right);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow announces the upcoming exercise and skips the rest of the
                    // pause by loading M7.
                    String titlePrev = ejercicioName;
                    ttsManager.initQueue(titlePrev);
                }
                loadFragment(new M7());
            }
        });
        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String proceedSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(proceedSound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer tick; the earlier timer has already
                // cancelled itself after seeing the pause.
                isCanceled = false;
                // Reanuda la cuenta atrás desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 40 s pause with 10000 ms left gives 10000 / 400 = 25 percent on
                            // the bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Finishing after a resume goes straight to M7, without the whistle or
                        // spoken title played by the first countdown.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        //Cuenta atras
        createCountdownTimer(duration_1);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment is shown again; the countdown waits for
        // continuar.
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
        // Marking the fragment paused stops the countdown while the screen is not in front.
        isPaused = true;
    }

    private void createCountdownTimer(long duration) {
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // P7.this.duration is needed because the parameter, in milliseconds, shadows
                    // the field holding seconds.
                    int progress = (int) (millisUntilFinished / (P7.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is off; it defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExerciseTitle = ejercicioName;
                    ttsManager.initQueue(nextExerciseTitle);
                }
                // Empties the bar before M7 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
    }

    /**
     * Needs the fragment attached, since getActivity() supplies the fragment manager; the
     * replacement is not added to the back stack.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
