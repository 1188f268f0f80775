/*
 * Runs the rest countdown shown before the upcoming exercise, whose title, description, gif and
 * video come from Dia20's ejercicio04, desc04, gif04 and video04 fields, with ejercicio03 kept as
 * the previous name. onCreateView fills the layout, wires the buttons and starts a countdown that
 * updates the timer text and progress bar. The countdowns and click handlers share isPaused,
 * isCanceled and timeRemaining. A tick that sees either flag set cancels its own timer, and the
 * continue button later builds a new timer from the saved time. Finishing, or tapping an arrow,
 * hands off to M3 or M4 through loadFragment, while the voz and pito preferences gate the speech
 * and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M4;

public class P4 extends Fragment {

    /**
     * Started in onStart and by the continue button; stopped by pause, info, onStop and onPause.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it sets the first timer's length
     * and is the divisor base of the progress formula.
     */
    private int duration;
    /**
     * ejercicio0Name is spoken when the left arrow goes back; the other four describe the upcoming
     * exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; running timers
     * read it on every tick.
     */
    private boolean isPaused = false; // Variable para rastrear el estado de pausa
    /**
     * Set only by the arrow buttons, so the running timer stops before this fragment is replaced;
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it starts at 0 and is the length of the
     * timer that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia20's static fields at view creation, so they must already hold values when
        // this fragment is shown.
        ejercicio0Name = Dia20.ejercicio03;
        ejercicioName = Dia20.ejercicio04;
        ejercicioDesc = Dia20.desc04;
        ejercicioGif = Dia20.gif04;
        ejercicioVideo = Dia20.video04;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int colorResourceId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResourceId);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int newHeightInDp = 100;
        // Writes the raw value into the existing layout params, which apply at the next layout
        // pass.
        ejerImage.getLayoutParams().height = newHeightInDp;

        LinearLayout info = view.findViewById(R.id.info);
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here makes the countdown cancel on its next tick while the detail screen
                // is open; only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v); // Pasa el nombre del video a la actividad de detalle
                startActivity(intent);

            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, which stops
        // the view from being built.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as progress falls toward zero.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer); // ID del TextView en tu layout

        // Inicializar el objeto TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full rest in milliseconds, e.g. a timePause of "30" gives 30000.
        int tmp = duration*1000;

        ImageView plause = view.findViewById(R.id.pausa);
        plause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the previous tick's value.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la variable de pausa en true
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops instead of finishing and loading
                // another fragment after this one is replaced.
                isPaused = true; // Establecer la variable de pausa en true
                isCanceled = true; // Establecer la variable de cancelación en true
                if(sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                // Going back loads M3 after announcing ejercicio0Name.
                Fragment siguienteFragmento = new M3();
                loadFragment(siguienteFragmento);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer la variable de pausa en true
                isCanceled = true; // Establecer la variable de cancelación en true
                if(sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // Skipping the rest loads M4 and announces the upcoming exercise.
                Fragment siguienteFragmento = new M4();
                loadFragment(siguienteFragmento);
            }
        });

        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false; // Cambiar el estado de pausa
                isCanceled = false; // Establecer la variable de cancelación en false

                // Resumes from the saved time rather than the full rest: pausing with 12400 ms
                // left starts a new 12400 ms timer.
                long remainingTime = timeRemaining; // Tiempo restante desde la última pausa
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest: millis / (duration*10) equals
                            // millis*100 / (duration*1000). With duration 30 and 15000 ms left,
                            // 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }else{
                            // Stops this timer once paused or canceled; a later continue builds a
                            // new one from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                            // This resumed timer loads M4 without the whistle or the spoken name.
                            Fragment siguienteFragmento = new M4();
                            loadFragment(siguienteFragmento);
                    }
                };

                countDownTimer.start();
            }
        });

        // The first countdown covers the whole rest with a 100 ms interval and starts as soon as
        // the view is built.
        new CountDownTimer(tmp, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when unset, so the whistle and speech play
                // unless turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment siguienteFragmento = new M4();
                loadFragment(siguienteFragmento);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays paused from onPause until continue is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused= true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment and commits; it needs the
     * fragment attached to an activity, as getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
