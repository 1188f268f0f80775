/*
 * Runs a timed rest before the M15 exercise fragment. onCreateView reads the upcoming exercise's
 * details from static Dia10 fields, shows them, and starts a CountDownTimer of Dia10.timePause
 * seconds. The pause, info and navigation listeners signal the timer only through the shared
 * isPaused and isCanceled flags. On each tick the timer either cancels itself or records the
 * milliseconds left in timeRemaining, and continuar later starts a fresh timer from that value.
 * Reaching zero or pressing right loads M15, and left returns to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M15;

public class P15 extends Fragment {

    /**
     * Rest length in seconds from Dia10.timePause, reused as the divisor base for progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled on each tick, so any handler that sets it stops the countdown on the following tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so the timer left behind stops instead of running on
     * after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an unpaused tick, used as the length of the
     * resumed timer; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise 14, announced when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Titulos
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;
        // Snapshots for the info listener; the intent gets the values as read during onCreateView.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ej = view.findViewById(R.id.ejer15);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer15 icon with a red SRC_IN tint and a 100-pixel height.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params2 = ej.getLayoutParams();
        params2.height = 100;
        LinearLayout infos = view.findViewById(R.id.info);
        infos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details screen pauses both the GIF and the countdown until continuar
                // is pressed.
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
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt rejects any non-integer timePause with NumberFormatException; a zero value
        // would make the progress divisor zero.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down so it empties toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds converted to milliseconds, e.g. 45 gives 45000.
        final long millisec = duration*1000;
        //pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The timer is not cancelled directly; the flag makes it cancel itself when it
                // next ticks.
                isPaused = true;
                // Announcements depend on the "voz" preference, which is treated as on when
                // missing.
                if(sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView lefts = view.findViewById(R.id.left);
        lefts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags go up so the running timer cancels instead of continuing once M14 has
                // replaced this fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 14's name to match the fragment it returns to.
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView rights = view.findViewById(R.id.right);
        rights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, then loads M15 without waiting for the
                    // rest to end.
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        });
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                // Reiniciar gifImageView
                gifImageView.startAnimation();
                // Continuar la cuenta regresiva desde el tiempo restante
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left; e.g. 7300 ms saved gives a 7300 ms timer. Its
                // onFinish goes straight to M15 without whistle or speech.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 45 and 9000 ms
                            // remaining, 9000 / 450 = 20.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener la cuenta regresiva si isPaused o isCanceled es true
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }
        });

        // Initial countdown over the whole rest, started at once; it writes the same timeRemaining
        // that continuar reads.
        CountDownTimer timer = new CountDownTimer(millisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener la cuenta regresiva si isPaused o isCanceled es true
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the "pito" preference, on by default.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Resets the bar to empty, since the final tick may have left a small value.
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation is tied to the start/stop lifecycle; onPause also stops it.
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
        // Pausing the host also pauses the rest, and since onResume is not overridden, the
        // countdown waits for continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in content_main through the host activity's support fragment
        // manager; the fragment must still be attached for getActivity() to be non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
