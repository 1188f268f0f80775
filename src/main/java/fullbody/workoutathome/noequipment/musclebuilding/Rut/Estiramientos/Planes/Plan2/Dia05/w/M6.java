/*
 * Shows the sixth exercise step of the day and counts down Dia05.timeSerie seconds for it. Its
 * name, description, animation, video and the next exercise's name come from Dia05 static fields.
 * Buttons pause, resume, open a detail activity, or move to P6 (left) or P7 (right). Every
 * countdown tick reads the shared isPaused and isCanceled flags and cancels its timer once either
 * is set, keeping timeRemaining for a resume. At zero, onCountdownFinish may whistle and speak the
 * next exercise before loading P7 into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per step, taken from Dia05.timeSerie; every tick divides by duration * 10 to get a
     * percentage.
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
     * Raised by pause, info, the side buttons and onPause; any running countdown calls cancel() on
     * its next tick after this becomes true.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, just before the fragment is replaced; continuar
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a live tick; continuar uses it as the length of
     * its new countdown.
     */
    private long timeRemaining=0;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the sixth exercise's fields and the seventh's name once; later changes to Dia05 do
        // not reach this view.
        ejercicio = Dia05.ejercicio06;
        desc = Dia05.desc06;
        gif = Dia05.gif06;
        video = Dia05.video06;

        ejercicioNext = Dia05.ejercicio07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies for the info listener, which runs later but sends the values taken at this
        // point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView icon = rootView.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100;  // Cambia este valor a la altura deseada
        // The icon height is given in pixels and written straight into the inflated layout params.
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
                // The step is paused while the detail activity covers it; the timer cancels on its
                // next tick and continuar restarts it.
                isPaused=true;
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs a whole-number seconds string: a non-numeric value throws in Integer.parseInt, and
        // 0 would make the tick's duration * 10 divisor zero.
        duration=Integer.parseInt(Dia05.timeSerie);

        ImageView button = rootView.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Continuar always builds a new countdown of timeRemaining milliseconds. The flags
                // must be cleared first, or the new timer would cancel itself on its first tick.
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
                            // Percentage of the step still left: duration 40 gives divisor 400, so
                            // 10000 ms remaining shows 25.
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

                // Spoken cues depend on the "voz" preference, which counts as on when it was never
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
                // Pausing only raises the flag; the timer stops itself within one 100 ms tick and
                // the last value stays in timeRemaining.
                isPaused = true;
            }
        });

        ImageView left=rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop this countdown before P6 replaces the fragment, so no later tick
                // or finish acts on this screen.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String wordsName = ejercicio;
                    ttsManager.initQueue(words + wordsName);
                }
                loadFragment(new P6());
            }
        });

        ImageView right=rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving forward manually speaks the same line as a normal finish and loads the
                // same P7 target, but skips the whistle.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String wordsName = ejercicioNext;
                    ttsManager.initQueue(words + wordsName);
                }
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees, so the fill shrinks from the far end as the
        // percentage drops.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are attached; those listeners run only on user clicks, after
        // this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long timeToTimer = duration*1000;
        // duration*1000 is int arithmetic widened to long: 40 seconds becomes 40000 ms, counted at
        // a 100 ms interval.
        new CountDownTimer(timeToTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Once a tick sees either flag set, it cancels the timer; nothing here restarts it
                // except continuar.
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

        // onStart restarts only the GIF animation; a countdown paused by onPause still waits for
        // continuar.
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
        // Any pause of the fragment, such as the detail activity opening, freezes the countdown on
        // its next tick.
        isPaused = true;
    }


    /**
     * Called from both countdowns' onFinish. It sets the bar to 0, whistles if the "pito"
     * preference is on (default true), announces the seventh exercise and loads P7.
     */
    private void onCountdownFinish() {
        // Detener el progreso en 0
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String words = getResources().getString(R.string.pausa);
            // The pause string and the next exercise's name are joined directly into one
            // utterance.
            String wordsName = ejercicioNext;
            ttsManager.initQueue(words + wordsName);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Relies on getActivity() being non-null, which holds only while this fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
