/*
 * Runs one timed exercise step. It reads the current exercise's name, description, animation and
 * video, plus the next exercise's name, from static fields on Dia05, shows them, and counts down
 * Dia05.timeSerie seconds. Each countdown checks the shared isPaused and isCanceled flags on every
 * tick, cancels itself once either is set, and keeps timeRemaining so continuar can start a fresh
 * countdown from where it stopped. At zero it may whistle and speak the next exercise, then puts
 * P6 into content_main; left goes to ExercisePauseFragmentFive instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.pause.ExercisePauseFragmentFive;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds, parsed from Dia05.timeSerie; it also scales the progress percentage
     * in every tick.
     */
    private int duration;
    String desc;
    String ejercicio;
    String gif;
    String ejercicioNext;
    String video;
    private GifImageView gifImageView;


    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the side buttons and onPause; a running countdown cancels itself on its
     * next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continuar starts a new countdown from this value,
     * so it is 0 until the first tick runs.
     */
    private long timeRemaining=0;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The Dia05 fields are read once when the view is built; later changes to them do not
        // reach this screen.
        ejercicio = Dia05.ejercicio05;
        desc = Dia05.desc05;
        gif = Dia05.gif05;
        video = Dia05.video05;
        ejercicioNext = Dia05.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final locals let the anonymous info listener capture the values as they were when the
        // view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView icon = rootView.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100;  // Cambia este valor a la altura deseada
        // The height is set in pixels on the inflated layout params before the view is first laid
        // out.
        icon.getLayoutParams().height = newHeight;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Pauses the step so the countdown stops on its next tick while the detail
                // activity is in front; counting resumes only through continuar.
                isPaused=true;
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole-number string of seconds: Integer.parseInt throws
        // NumberFormatException otherwise, and 0 would make the duration * 10 divisor in onTick
        // zero.
        duration=Integer.parseInt(Dia05.timeSerie);

        ImageView button = rootView.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Resuming starts a new countdown from timeRemaining instead of reusing the
                // stopped one. Both flags are cleared first so the new timer's first tick does not
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el contador
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration * 10 turns remaining milliseconds into a percentage of the
                            // step: with duration 30 the divisor is 300, so 15000 ms left gives 50
                            // and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference gates every spoken cue and counts as on when it was never
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(words);
                }


            }
        });

        ImageView detener = rootView.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(words);
                }
                // Only the flag changes here; the countdown sees it within one 100 ms tick and
                // cancels itself, so timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView left=rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this countdown cancels
                // itself on its next tick and does not go on to load P6.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String wordsName = ejercicio;
                    ttsManager.initQueue(words + wordsName);
                }
                // Back goes to ExercisePauseFragmentFive. The voice line announces this exercise's
                // name, not the previous
                // one.
                loadFragment(new ExercisePauseFragmentFive());
            }
        });

        ImageView right=rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward gives the same announcement and target as a normal finish, but
                // without the whistle.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String wordsName = ejercicioNext;
                    ttsManager.initQueue(words + wordsName);
                }
                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees, so as progress falls from 100 toward 0 the fill
        // shrinks from the opposite end.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        // The listeners above use ttsManager, but they only fire on clicks, which are handled
        // after this method has returned and the manager exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long timeToTimer = duration*1000;
        // duration*1000 is computed as an int and then widened to long; 30 seconds gives 30000 ms,
        // created with a 100 ms tick interval.
        new CountDownTimer(timeToTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A paused or canceled tick cancels this timer for good; only continuar starts
                // counting again.
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts here; after onPause the countdown stays stopped until
        // continuar is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();;
    }

    @Override
    public void onPause() {
        super.onPause();


        // Poner en pausa
        gifImageView.stopAnimation();
        // Leaving the screen, for example behind the detail activity, pauses the step so the
        // countdown stops on its next tick.
        isPaused = true;
    }


    /**
     * Called from both countdowns' onFinish. It zeroes the bar, whistles if "pito" is on (default
     * true), announces the next exercise and moves to P6.
     */
    private void onCountdownFinish() {
        // Detener el progreso en 0
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String words = getResources().getString(R.string.pausa);
            // The next exercise's name is appended straight after the pause string, with no
            // separator.
            String wordsName = ejercicioNext;
            ttsManager.initQueue(words + wordsName);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
