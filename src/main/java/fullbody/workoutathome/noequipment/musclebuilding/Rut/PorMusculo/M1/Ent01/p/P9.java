/*
 * Shows the rest countdown before the exercise stored in M1_1Activity's 09 fields, running for
 * M1_1Activity.timePause seconds while its GIF animates. onCreateView loads the exercise strings,
 * hooks up the buttons and starts a timer that updates the seconds text, the progress bar and
 * timeRemaining only while isPaused and isCanceled are false. The pause, info, left and right
 * buttons and onPause raise those flags so the active timer cancels itself on its next tick.
 * Continue starts a fresh timer from timeRemaining. Finishing a timer, or pressing left or right,
 * makes loadFragment put M9 or M8 into content_main, with optional spoken and whistle cues
 * controlled by default SharedPreferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name takes the 08 exercise name, spoken by the left button; the other strings
     * belong to the 09 exercise on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Initialize
        ejercicio0Name = M1_1Activity.ejercicio08;
        ejercicioName = M1_1Activity.ejercicio09;
        ejercicioDesc = M1_1Activity.desc09;
        ejercicioGif = M1_1Activity.gif09;
        ejercicioVideo = M1_1Activity.video09;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconImageView = rootView.findViewById(R.id.ejer9);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon height to 100 pixels through its current layout params.
        iconImageView.getLayoutParams().height = 100;

        // Stored in locals so the click listener can capture them as effectively final values.
        String titulosend = ejercicioName;
        String descsend = ejercicioDesc;
        String gifsend = ejercicioGif;
        String videosend = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and raises isPaused, so the countdown
                // cancels on its next tick and stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulosend);
                intent.putExtra("desc", descsend);
                intent.putExtra("gif", gifsend);
                intent.putExtra("video", videosend);
                startActivity(intent);
            }
        });

        TextView pause = rootView.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        // Leer las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt needs timePause to be a numeric string of seconds and throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(M1_1Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "45" yields 45 * 1000 = 45000 ms.
        final long duration1 = duration * 1000; // Duración en milisegundos
        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer notices it on its next tick and cancels,
                // leaving timeRemaining at the last remaining time it recorded.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags first makes the running countdown cancel on its next tick
                // rather than finishing and replacing M8 with M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M8 exercisePauseThreeFragment = new M8();
                loadFragment(exercisePauseThreeFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without these flags the countdown would still reach onFinish and load another M9
                // after this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M9 exercisePauseThreeFragment = new M9();
                loadFragment(exercisePauseThreeFragment);
            }
        });

        ImageView iconImageView2 = rootView.findViewById(R.id.continuar);
        iconImageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, which is 0 until a running timer has ticked. This
                // timer's onFinish goes straight to M9 with no whistle, voice cue or progress
                // reset.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a percentage of the full rest: with duration
                            // 45, 9000 ms left gives 9000 / 450 = 20, and the full 45000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Acciones a realizar cuando se complete el contador
                        M9 exercisePauseThreeFragment = new M9();
                        loadFragment(exercisePauseThreeFragment);
                    }
                }.start();
            }
        });
        // Configurar el temporizador
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Acciones a realizar en cada intervalo de tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or canceled, this timer is finished; the continue button resumes
                    // by creating a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences default to true when they are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Acciones a realizar cuando se complete el contador
                M9 exercisePauseThreeFragment = new M9();
                loadFragment(exercisePauseThreeFragment);
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused is not cleared here, so a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Going to the background pauses the countdown with the same flag the pause button sets.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without a back stack entry; getActivity() is used
     * directly, so this requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
