/*
 * Runs one timed exercise screen. It reads the tenth exercise's title, description, animation and
 * video, plus the eleventh's title, from static fields of M7_1Activity, then counts down
 * M7_1Activity.timeSerie seconds on a label and a progress bar while the animation plays. Pausing
 * is cooperative: buttons and onPause only set isPaused or isCanceled, and a running timer cancels
 * itself on its next tick, leaving the last remaining time in timeRemaining for continuar to
 * restart from. When the countdown ends, or right is pressed, P11 replaces this fragment in
 * R.id.content_main; left replaces it with P10. Spoken cues and a whistle follow the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P11;

public class M10 extends Fragment {
    /**
     * Filled on each onCreateView from the activity's static fields; ejercicioNext is only used in
     * spoken announcements.
     */
    String ejercicio,gif,video,desc,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds; also the base of the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 10 is this exercise; slot 11 supplies only the title announced as next.
        ejercicio=M7_1Activity.ejercicio10;
        desc=M7_1Activity.desc10;
        gif=M7_1Activity.gif10;
        video=M7_1Activity.video10;
        ejercicioNext=M7_1Activity.ejercicio11;
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String urlGif = gif;
        final String urlVideo = video;
        // Marks the ejer10 image with ic_tool_8 and sets its layout height to 100, a pixel value
        // since LayoutParams heights are in pixels.
        ImageView ejerArriba= (ImageView) view.findViewById(R.id.ejer10);
        ejerArriba.setImageResource(R.drawable.ic_tool_8);
        ejerArriba.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the animation and sets isPaused, so the countdown
        // cancels itself on its next tick; the four extras carry this exercise's data.
        info.setOnClickListener(view1 -> {

            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", descripcion);
            intent.putExtra("gif", urlGif);
            intent.putExtra("video", urlVideo);
            startActivity(intent);
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer; it must also be
        // nonzero, because each tick divides by duration * 10.
        duration = Integer.parseInt(M7_1Activity.timeSerie);
        ImageView continuar= (ImageView) view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, the value saved by the last live tick, after
        // clearing both flags so the new ticks are not cancelled at once. If no tick ever ran,
        // timeRemaining is still 0.
        continuar.setOnClickListener(view12 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long totalMillis = timeRemaining;
            new CountDownTimer(totalMillis, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of time left: with duration 30, 15000 ms remaining gives
                        // 15000 / 300 = 50; integer division drops any fraction.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // guardar el tiempo restante
                    } else {
                        // si está en pausa o cancelado, detener el temporizador
                        this.cancel();
                    }
                }

                @Override
                public void onFinish() {

                    onCountdownFinish();
                }
            }.start();

            // "voz" defaults to true when unset, so speech is on unless turned off.
            if (sharedPref.getBoolean("voz", true)) {
                String caption = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(caption);
            }
        });
        ImageView pausa= (ImageView) view.findViewById(R.id.pausa);
        // Only flags the pause; the timer stops itself when its next tick sees isPaused, within
        // one 100 ms interval.
        pausa.setOnClickListener(view13 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String caption = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(caption);
            }
            isPaused = true;
        });
        ImageView left= (ImageView) view.findViewById(R.id.left);
        // Returns to P10 announcing this exercise's title. isCanceled is set with isPaused so the
        // old timer cancels itself on its next tick rather than running on to onCountdownFinish.
        left.setOnClickListener(view14 -> {
            isPaused = true;
            isCanceled = true; // marcamos como cancelado

            if (sharedPref.getBoolean("voz", true)) {
                String caption = getResources().getString(R.string.pausa);
                ttsManager.initQueue(caption + ejercicio);
            }
            Fragment fragment = new P10();
            loadFragment(fragment);
        });
        ImageView next= (ImageView) view.findViewById(R.id.right);
        // Skips to P11 with the same spoken cue onCountdownFinish uses, but without the whistle or
        // resetting the progress bar.
        next.setOnClickListener(view15 -> {
            isPaused = true;
            isCanceled = true; // marcamos como cancelado
            if (sharedPref.getBoolean("voz", true)) {
                String caption = getResources().getString(R.string.pausa);
                ttsManager.initQueue(caption + ejercicioNext);
            }
            Fragment fragment = new P11();
            loadFragment(fragment);
        });

        // Rotating the bar 180 degrees mirrors it, so the fill shrinks from the opposite side as
        // the value falls.
        progressBar = view.findViewById(R.id.progressBar);

// Mostrar la barra de progreso en horario
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración en milisegundos
        long totalMillis = duration * 1000;

        // First countdown over the full duration; it shares timeRemaining and both flags with any
        // timer continuar starts later.
        new CountDownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                } else {
                    // si está en pausa o cancelado, detener el temporizador
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground halts the countdown too; only continuar clears isPaused, so it
        // never resumes by itself.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Milliseconds left as of the last unpaused tick; starts at 0.
     */
    private long timeRemaining = 0;
    private boolean isCanceled = false; // controla la cancelación
    /**
     * Reached from either timer's onFinish: empties the bar, optionally whistles ("pito", default
     * true) and speaks the next title, then moves on to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String caption = getResources().getString(R.string.pausa);
            ttsManager.initQueue(caption+ejercicioNext);
        }
        Fragment fragment = new P11();
        loadFragment(fragment);
    }
    /**
     * Replaces the content of the host activity's R.id.content_main; getActivity() must be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
