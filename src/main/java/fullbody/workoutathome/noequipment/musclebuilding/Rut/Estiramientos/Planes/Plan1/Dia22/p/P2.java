/*
 * Runs the timed rest screen that comes before the exercise Dia22 stores as ejercicio02, showing
 * its title and gif along with a countdown, spoken cues and navigation buttons. onCreateView reads
 * the exercise data and the pause length from Dia22's static fields, wires the buttons, and starts
 * a countdown. When that countdown finishes, it whistles, speaks the exercise name and replaces
 * this fragment with M2. Pausing raises isPaused or isCanceled; the running timer sees the flag on
 * its next tick and cancels itself, leaving the last remaining time in timeRemaining. Resuming
 * starts a new timer from timeRemaining, and the left and right arrows stop the countdown and jump
 * to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M2;

public class P2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia22.timePause; it also scales the progress value on
     * every tick.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick; when true, the active timer cancels itself instead of updating the
     * display.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and cleared by continuar; either flag is enough to stop a
     * ticking timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the resumed timer starts from this value,
     * which carries the countdown across pauses.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds Dia22.ejercicio01, the name spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio01;
        ejercicioName = Dia22.ejercicio02;
        ejercicioDesc = Dia22.desc02;
        ejercicioGif = Dia22.gif02;
        ejercicioVideo = Dia22.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif reference from Dia22 into the view asynchronously, so the image may
        // appear after the countdown has begun.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer2 indicator red with SRC_IN, which keeps the icon's shape but paints it in
        // that single colour, then sets its height to 100 pixels below.
        ImageView ejercicio = view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar el color del drawable

        // Obtener los parámetros de diseño actuales del ImageView
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();

        // Establecer el nuevo tamaño (en píxeles)
        params.height = 100;


        // Final copies let the anonymous click listener capture the current exercise's details.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);

        // Opening the detail screen pauses the countdown. On return, onStart restarts the gif but
        // isPaused stays true, so the timer resumes only through continuar.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Every spoken cue below goes through this manager's queue, and each one is gated by the
        // "voz" preference, which defaults to on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a timePause of "10" gives 10000 ms.
        long pauseTime = duration * 1000;

        ImageView until = view.findViewById(R.id.pausa);
        // Pause stops the gif and raises isPaused, so the running timer cancels itself on its next
        // tick while timeRemaining keeps its last value.
        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView top = view.findViewById(R.id.left);
        // Both flags are raised before the swap, so the ticking timer cancels itself on its next
        // tick instead of updating the replaced screen.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }

                loadFragment(new M1());

            }
        });

        ImageView down = view.findViewById(R.id.right);
        // Skips the rest of the pause: announces the upcoming exercise and goes straight to M2.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new M2());
            }
        });

        // Clears both flags, restarts the gif and starts a new timer from timeRemaining with the
        // same tick logic. Its onFinish only loads M2, with no whistle or spoken name.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Duration 10 with 4500 ms left gives 4500 / 100 = 45, so the value
                            // runs from 100 at the start toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();

                }
        });

        // The initial countdown starts as soon as the view is built, with ticks requested every
        // 100 ms.
        new CountDownTimer(pauseTime, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 9900 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            // The whistle ("pito") and the spoken name are each preference-gated and default to
            // on; the bar is then zeroed before moving to M2.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return view;

    }

    /**
     * Restarts only the gif when the fragment becomes visible; the countdown is not resumed here.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar o reiniciar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick, and it waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
