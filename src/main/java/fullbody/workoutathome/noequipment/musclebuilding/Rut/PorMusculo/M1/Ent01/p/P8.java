/*
 * Runs the rest countdown shown before the exercise whose data sits in M1_1Activity's 08 fields,
 * counting down M1_1Activity.timePause seconds while that exercise's GIF plays. onCreateView reads
 * the exercise strings, wires the buttons and starts a timer. As long as isPaused and isCanceled
 * are both false, each tick updates the timer text, the progress bar and timeRemaining. Pause,
 * info, left, right and onPause set flags that make the running timer cancel itself on its next
 * tick, and continue builds a new timer from timeRemaining. When a timer finishes, or left or
 * right is pressed, loadFragment swaps content_main to M8 or M7, with voice and whistle cues read
 * from default SharedPreferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M8;

public class P8 extends Fragment {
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
     * ejercicio0Name holds the 07 exercise name, which is spoken when the left button is pressed;
     * the other strings describe the 08 exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Initialize
        ejercicio0Name = M1_1Activity.ejercicio07;
        ejercicioName = M1_1Activity.ejercicio08;
        ejercicioDesc = M1_1Activity.desc08;
        ejercicioGif = M1_1Activity.gif08;
        ejercicioVideo = M1_1Activity.video08;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconImageView = rootView.findViewById(R.id.ejer8);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a fixed height of 100 pixels directly on the icon's existing layout params.
        iconImageView.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener below captures effectively final values.
        String titulosend = ejercicioName;
        String descsend = ejercicioDesc;
        String gifsend = ejercicioGif;
        String videosend = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused so the countdown cancels on its next tick while
                // the detail screen is open; after returning, only the continue button resumes it.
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
        // timePause is a string of whole seconds; parseInt throws NumberFormatException if it is
        // not numeric.
        duration = Integer.parseInt(M1_1Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30 * 1000 = 30000 ms for the first timer.
        final long duration1 = duration * 1000; // Duración en milisegundos
        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops itself on its next tick, and
                // timeRemaining keeps the last value it saw so that continue can resume from
                // there.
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
                // Both flags are set before the swap so the countdown cancels on its next tick
                // instead of reaching onFinish and loading M8 over M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M7 exercisePauseThreeFragment = new M7();
                loadFragment(exercisePauseThreeFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting the flags keeps this countdown from firing its own onFinish, which would
                // otherwise load a second M8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M8 exercisePauseThreeFragment = new M8();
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
                // Resumes from timeRemaining, which starts at 0 and only changes on ticks of a
                // running timer. Unlike the first timer, this one's onFinish loads M8 without a
                // whistle, a voice cue or a progress reset.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full rest: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Acciones a realizar cuando se complete el contador
                        M8 exercisePauseThreeFragment = new M8();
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
                    // A paused or canceled state ends this timer for good; resuming always goes
                    // through a new timer created by continue.
                    cancel();
                }
            }

            public void onFinish() {
                // Both cues are on by default when the "pito" or "voz" key has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Acciones a realizar cuando se complete el contador
                M8 exercisePauseThreeFragment = new M8();
                loadFragment(exercisePauseThreeFragment);
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation but leaves isPaused unchanged, so after onPause the countdown
        // stays stopped until continue is pressed.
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
        // Leaving the foreground stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces what occupies content_main in the host activity without adding to the back stack;
     * getActivity() is dereferenced directly, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
