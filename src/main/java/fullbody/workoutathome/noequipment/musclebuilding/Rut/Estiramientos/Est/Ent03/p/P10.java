/*
 * Shows a timed rest screen for the exercise read from WEnt03's ejercicio10, desc10, gif10 and
 * video10 fields, then hands over to fragment M10. onCreateView fills the shared pause layout,
 * wires the info, pause, back, next and continue controls, and starts a countdown of
 * WEnt03.timePause seconds. The timers, click handlers and onPause share isPaused, isCanceled and
 * timeRemaining. Setting either flag makes a running timer cancel itself on its next tick, and
 * timeRemaining keeps the last shown time so continue can resume from it. Every move to another
 * screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise.M9;

public class P10 extends Fragment {

    /**
     * Name spoken when the back control is pressed; it holds WEnt03.ejercicio09, not the exercise
     * shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, also used as the base of the progress divisor, so a value of
     * zero would divide by zero in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of both timers; pause, info, back, next and onPause set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick; it stays 0 until the first tick, so continue
     * pressed before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt03.ejercicio09;
        ejercicioName = WEnt03.ejercicio10;
        ejercicioDesc = WEnt03.desc10;
        ejercicioGif = WEnt03.gif10;
        ejercicioVideo = WEnt03.video10;

        final TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        //Gif de la animacion
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF source named by WEnt03.gif10; playback is started and stopped
        // separately in onStart, onStop and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //marca el ejercicio actual en la barra de progreso
        ImageView ejer10 = root.findViewById(R.id.ejer10);
        // Highlights slot ejer10 in the progress strip with the exercise icon tinted red; the
        // height of 100 is in raw pixels, as layout params take pixels.
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Effectively final copies, so the anonymous info listener can capture them; they hold the
        // values read when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //boton de informacion
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels at
        // its next tick and only continue restarts it.
        info.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default shared preferences hold "voz" for spoken prompts and "pito" for the whistle;
        // both count as on when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if WEnt03.timePause is not a plain integer string.
        duration = Integer.parseInt(WEnt03.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = (TextView)root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int arithmetic and then widened to long; a 30 second pause gives 30000 ms.
        long millisInFuture = duration * 1000;
        //boton de pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets isPaused; the timer cancels on its next tick, leaving
        // timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //boton de anterior
        ImageView left = root.findViewById(R.id.left);
        // Back sets both flags so the timer cannot reach onFinish, speaks the earlier exercise
        // name, and swaps in M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M9());
            }
        });

        //boton de siguiente
        ImageView right = root.findViewById(R.id.right);
        // Next also stops the timer, but it speaks this screen's exercise name and goes to M10
        // without waiting for the pause to end.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M10());
            }
        });

        //boton de continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        // Continue clears both flags and starts a fresh timer from timeRemaining, because a
        // cancelled timer is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true))
                {
                    String sn_continuous = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuous);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on every 100 ms tick, this is how pause, navigation and onPause
                        // stop a running countdown.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left: with duration 30 the divisor is
                            // 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer only loads M10 when it finishes; the whistle and
                        // spoken name belong to the first timer's onFinish.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts the rest countdown as soon as the view is built; the text shows whole seconds
        // rounded down, so 29999 ms shows 29.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Reached only when the countdown ends uncancelled: the whistle plays unless
                // "pito" is off, then the exercise name is spoken unless "voz" is off.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {

        super.onStart();
        // gifImageView is already set here because onCreateView runs before onStart.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {

        // Leaving the foreground, for example when the detail activity opens, also pauses the
        // countdown; only continue resumes it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity without adding to the back stack;
     * getActivity() is null once the fragment is detached, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
