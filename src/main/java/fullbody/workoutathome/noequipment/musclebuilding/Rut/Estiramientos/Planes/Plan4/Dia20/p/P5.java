/*
 * Drives the rest countdown that comes before the exercise held in Dia20's ejercicio05, desc05,
 * gif05 and video05 fields, with ejercicio04 kept as the name to announce on going back.
 * onCreateView binds the views, sets up the pause, info, arrow and continue handlers, and starts
 * the first timer. isPaused, isCanceled and timeRemaining are shared among them: any tick that
 * finds a flag set cancels its timer, and continue restarts counting from the last stored
 * remainder. Completion, or either arrow, calls loadFragment to put M4 or M5 into content_main,
 * and the voz and pito preferences control the spoken cues and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M5;

public class P5 extends Fragment {

    /**
     * Animated only while counting or visible: continue and onStart start it, while pause, info,
     * onStop and onPause stop it.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest parsed from Dia20.timePause; it scales the first timer and the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is only used by the left arrow's announcement; the rest describe the exercise
     * that follows.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Any handler that halts counting sets this; continue is the only place that clears it.
     */
    private boolean isPaused = false; // Variable para rastrear el estado de pausa
    /**
     * Raised by the arrows so the live timer cancels rather than reaching onFinish after
     * navigation; cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used as the length of the timer built by continue; it is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static Dia20 values are copied once here, so later changes to them do not reach this
        // view.
        ejercicio0Name = Dia20.ejercicio04;
        ejercicioName = Dia20.ejercicio05;
        ejercicioDesc = Dia20.desc05;
        ejercicioGif = Dia20.gif05;
        ejercicioVideo = Dia20.video05;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int colorResourceId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResourceId);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int newHeightInDp = 100;
        // Sets the stored height value directly on the existing params; it is applied on the next
        // layout.
        ejerImage.getLayoutParams().height = newHeightInDp;

        LinearLayout info = view.findViewById(R.id.info);
        // Captured as finals by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, which stays paused after
                // returning until continue is tapped.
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
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the shrinking progress empty from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer); // ID del TextView en tu layout

        // Inicializar el objeto TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in ms, e.g. "45" becomes 45000.
        int tmp = duration*1000;

        ImageView plause = view.findViewById(R.id.pausa);
        plause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly; it cancels itself on the next tick, so
                // timeRemaining keeps the last unpaused value.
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
                // Setting both flags keeps the old timer from completing and replacing the
                // fragment loaded below.
                isPaused = true; // Establecer la variable de pausa en true
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                // Back to M4, announcing ejercicio0Name when voz is on.
                Fragment siguienteFragmento = new M4();
                loadFragment(siguienteFragmento);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer la variable de pausa en true
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // Forward to M5 at once, announcing this exercise's name.
                Fragment siguienteFragmento = new M5();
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
                isPaused = false;
                isCanceled = false;

                // A pause with 8300 ms left makes the new timer 8300 ms long instead of the full
                // rest.
                long remainingTime = timeRemaining; // Tiempo restante desde la última pausa
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 percentage: millis*100 / (duration*1000) simplifies to
                            // millis / (duration*10). For duration 45 and 9000 ms left, 9000/450 =
                            // 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }else{
                            // Once either flag is set this timer stops for good; resuming always
                            // creates a fresh one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes to M5 with no whistle or speech, unlike the first timer's onFinish.
                        Fragment siguienteFragmento = new M5();
                        loadFragment(siguienteFragmento);
                    }
                };

                countDownTimer.start();
            }
        });

        // Starts right away, counting the full rest with a 100 ms interval.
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
                // The pito and voz preferences both default to true, so the whistle and name play
                // unless disabled.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // Empties the bar, since the final tick may leave a small value.
                progressBar.setProgress(0);
                Fragment siguienteFragmento = new M5();
                loadFragment(siguienteFragmento);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; counting waits for continue because onPause left isPaused
        // set.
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
        // Going off screen halts counting through the flag the timers read.
        isPaused= true;
    }

    /**
     * Commits a replace of content_main with the given fragment; getActivity() must return the
     * hosting activity, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
