/*
 * Drives the rest screen before the exercise held in M07Act's "05" fields: it shows its name and
 * GIF, highlights its marker, and runs a countdown of the configured rest on a timer text and a
 * progress bar. When time runs out, it whistles and speaks the name (each behind its preference),
 * then replaces itself with M5. The left and right arrows go to M4 and M5 at once. Pausing never
 * stops a timer directly: handlers raise isPaused or isCanceled, the running timer cancels itself
 * on its next tick, and continue builds a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of either timer; any true value makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow handlers and cleared by continue, so leaving the screen stops the
     * count.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; continue counts down from
     * here, for instance from 8300 if paused just after such a tick.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise's name, spoken when the left arrow returns to M4.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Captured once in onCreateView; the screen keeps these values even if M07Act's fields
        // change later.
        ejercicio0Name = M07Act.ejercicio04;

        ejercicioName = M07Act.ejercicio05;
        ejercicioDesc = M07Act.desc05;
        ejercicioGif = M07Act.gif05;
        ejercicioVideo = M07Act.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView underline = rootView.findViewById(R.id.ejer5);
        // Highlights the "ejer5" marker: icon replaced, tinted via SRC_IN so only opaque pixels
        // change colour, height forced to 100 pixels.
        underline.setImageResource(R.drawable.ic_ejercicios);
        underline.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        underline.getLayoutParams().height = 100;

        // Final locals captured by the info listener and passed as intent extras.
        final String TITU = ejercicioName;
        final String DESC = ejercicioDesc;
        final String GIF = ejercicioGif;
        final String VIDEO = ejercicioVideo;

        final LinearLayout rlBack = rootView.findViewById(R.id.info);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, which resumes only via continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", TITU);
                intent.putExtra("desc", DESC);
                intent.putExtra("gif", GIF);
                intent.putExtra("video", VIDEO);
                startActivity(intent);
            }
        });

        TextView exercise = rootView.findViewById(R.id.textPausa);
        exercise.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches; unset values count as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds of rest; text that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//reversing progress
        textView = rootView.findViewById(R.id.timer);

        // Initialize textToSpeechManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converted to milliseconds in int arithmetic, then widened: 45 becomes 45000.
        long totalDuration = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising the flag is enough; the active timer notices on its next tick and
                // cancels, keeping the last timeRemaining.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String stopTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopTxt);
                }
            }
        });

        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel rather than keep writing to
                // this fragment's views.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String ef = ejercicio0Name;
                    ttsManager.initQueue(ef);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String ef = ejercicioName;
                    ttsManager.initQueue(ef);
                }
                // Jumps to M5 immediately, with the spoken name but no whistle.
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz",true)){
                    String stopTxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stopTxt);
                }

                gifImageView.startAnimation();
                // Cleared first so the new timer's ticks are not cancelled at once.
                isPaused = false;
                isCanceled = false;

                // Starts from where the pause left off, not from the full rest.
                long currentTime = timeRemaining;
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(currentTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing a resumed count goes to M5 without the whistle and speech of
                        // the main timer's finish.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // First countdown over the full rest, started when the view is created with a 100 ms tick
        // interval.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds shown are rounded down by integer division: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms over duration*10 gives percent left: with 45 s the divisor is
                    // 450, so 45000 gives 100 and 22500 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer stays cancelled; a resume always starts a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Whistle and spoken name mark the end of the rest only on this path.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String stopTxt = ejercicioName;
                    ttsManager.initQueue(stopTxt);
                }
                // Clears the bar before moving to M5.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only; isPaused stays set from onPause, so the countdown waits for
        // continue.
        super.onStart();
        // Reanudar la animación cuando el fragmento esté en pantalla
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento no esté en pantalla
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the host's content_main container to the given fragment; requires an attached
     * fragment, as getActivity() provides the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
