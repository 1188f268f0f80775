/*
 * Shows the rest countdown before the exercise whose Dia05 fields end in 12, then replaces itself
 * with M12. It reads the name, description, GIF and video from static fields of Dia05 and counts
 * down Dia05.timePause seconds in 100 ms ticks. The flags isPaused and isCanceled are shared by
 * the click listeners, the lifecycle callbacks and the timers. Each timer checks the flags on
 * every tick and cancels itself, while timeRemaining keeps the last tick so the continue button
 * can start a fresh timer from that point. The arrow buttons jump straight to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * ejercicio0Name is the name spoken when the left arrow goes back to M11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; only onTick writes it, and the
     * continue button reads it to resume.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values are read once, when the view is created, so later changes to Dia05's static
        // fields do not reach this screen.
        ejercicio0Name = Dia05.ejercicio11;
        ejercicioName = Dia05.ejercicio12;
        ejercicioDesc = Dia05.desc12;
        ejercicioGif = Dia05.gif12;
        ejercicioVideo = Dia05.video12;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView foto = root.findViewById(R.id.ejer12);
        foto.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's marker red and sets its height in pixels on the layout params
        // before the first layout pass.
        foto.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        foto.getLayoutParams().height = 100;

        // These are effectively final copies, so the anonymous listener below can capture them.
        String titu= ejercicioName ;
        String des= ejercicioDesc ;
        String g=ejercicioGif ;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the details stops the countdown: the running timer sees isPaused on its
                // next tick and cancels, and only the continue button restarts it.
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

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds. It must parse as an integer and must not be zero, because every
        // tick divides by duration * 10.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned upside down, so the bar drains the other way as progress falls toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTS engine is set up before any listener or timer can queue speech.
        ttsManager.init(getContext());
        // The product is computed as an int and then widened, so 30 s becomes 30000 ms.
        long timeMilliSeconds = duration * 1000;
        ImageView icono = root.findViewById(R.id.pausa);
        icono.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough, because the last tick has already stored the
                // remaining time in timeRemaining.
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the running timer cancel itself on its next
                // tick instead of counting on after the jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick, not from the full rest length.
                long timeMilliSeconds = timeRemaining;
                new CountDownTimer(timeMilliSeconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left. With duration 30, 15000 ms
                            // remaining gives 15000 / 300 = 50, and a full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown moves to M12 with no whistle
                        // or voice.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built and covers the full rest length.
        new CountDownTimer(timeMilliSeconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated, so 15999 ms shows as 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is false, and then the next exercise's name is
                // announced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // A final tick can leave a nonzero value; with duration 1 and 100 ms left, the bar
                // still shows 100 / 10 = 10.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible again, including the return from
        // DetailActCls; the countdown stays paused until continue.
        super.onStart();
        // Inicia la reproducción al inicio del Gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la reproducción del Gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground leaves the countdown paused, and nothing here resumes it on its
        // own.
        super.onPause();
        gifImageView.stopAnimation(); // detener la animación cuando el fragmento está pausado
        isPaused = true; // Establece la bandera isPaused en verdadero
    }

    /**
     * Puts the given fragment into the activity's content_main container. The fragment must still
     * be attached, since getActivity() provides the fragment manager.
     */
    public void loadFragment(Fragment clase) {
        // cargamos el fragment enviado
        FragmentTransaction f = getActivity().getSupportFragmentManager().beginTransaction();
        f.replace(R.id.content_main, clase);
        f.commit();
    }


}
