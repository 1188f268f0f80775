/*
 * Shows the rest countdown before cool-down exercise 10, reading that exercise's title,
 * description, GIF URL and video from static fields of CoolEnt09, and the rest length in seconds
 * from CoolEnt09.timePause. onCreateView wires the buttons and starts a CountDownTimer that ticks
 * every 100 ms, writing whole seconds to the timer text and a scaled value to the progress bar.
 * When the timer finishes it whistles, speaks the exercise name and swaps in M10. The pause,
 * details, left and right buttons only set the shared isPaused/isCanceled flags, and the running
 * timer cancels itself on its next tick once either is true. The play button starts a fresh timer
 * from the saved timeRemaining. The "voz" and "pito" preferences, both true by default, control
 * speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.M9;

public class P10 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, details, navigation and onPause; every onTick checks it and cancels its own
     * timer when it is true, so pausing takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared again by play, so a timer from this
     * screen stops after navigation even if play had reset isPaused.
     */
    private boolean isCanceled = false;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Milliseconds left, written on each active tick and read by the play button to resume; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise (09), spoken when the left button goes back to M9.
        ejercicio0Name = CoolEnt09.ejercicio09;
        ejercicioName = CoolEnt09.ejercicio10;
        ejercicioDesc = CoolEnt09.desc10;
        ejercicioGif = CoolEnt09.gif10;
        ejercicioVideo = CoolEnt09.video10;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        String url = ejercicioGif;
        // Glide fetches the GIF from the URL string held in CoolEnt09.gif10.
        Glide.with(this).load(url).into(gifImageView); // Pegamos al control lo que tenemos en la URL indicada

        ImageView foto = (ImageView)view.findViewById(R.id.ejer10);
        foto.setImageResource(R.drawable.ic_ejercicios);
        foto.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px on every screen density.
        foto.getLayoutParams().height = 100;


        // Abrir detalles ejercicio
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout btnDetails = (LinearLayout) view.findViewById(R.id.info);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause gif
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; the user must press play to
                // resume.
                isPaused = true;

                // DetailActCls receives the exercise data under the keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPreparate = (TextView) view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        // Establecer un nuevo temporizador de pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; a non-numeric timePause makes parseInt throw here and the
        // view is not created.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains from the other side as the remaining value
        // shrinks.
        progressBar.setRotation(180); // invierte el progreso

        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long tiempo = 0;
        // Converted to milliseconds for the timer; for example, 30 seconds gives 30000.
        tiempo = duration * 1000;

        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Detener animación gif
                // Only sets the flag; the timer cancels on its next tick, and timeRemaining keeps
                // the last value it saved.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {  // Si voz activado en las configuraciones
                    String resumeText=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the current timer cancels instead of also loading a
                // fragment when it ends.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguienteText = ejercicio0Name;
                    ttsManager.initQueue(siguienteText);
                }
                // M9 is the screen for the previous exercise; its name was spoken just above.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguienteText = ejercicioName;
                    ttsManager.initQueue(siguienteText);
                }
                // Skips the rest of the countdown and goes straight to exercise 10 in M10.
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView btnPlay = (ImageView) view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks pass the check.
                isPaused = false;
                isCanceled = false;

                // Timer
                long tiempo = timeRemaining;
                // A new timer is created because the old one cancelled itself. If no tick had yet
                // saved a value, timeRemaining is 0 and this timer ends at once, loading M10.
                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Dividing by duration*10 maps milliseconds left to percent of the
                            // full rest: with duration 30 the divisor is 300, so 15000 ms left
                            // gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel() stops further ticks and onFinish, so a paused or cancelled
                            // timer never loads the next fragment itself.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This resumed timer moves on to M10 without the whistle or spoken name
                        // that the first timer gives.
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });
        // Timer
        new CountDownTimer(tiempo, 100) {
            // Integer division shows whole seconds rounded down, so 2999 ms left shows "2".
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Runs only if the timer was never cancelled, meaning the full rest elapsed without
            // pause or navigation.
            public void onFinish() {
                // Reproducir sonido pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguienteText = ejercicioName;
                    ttsManager.initQueue(siguienteText);
                }
                // Clears the bar before the next fragment replaces this view.
                progressBar.setProgress(0);



                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        return view;

    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until play is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused=true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; it relies on
     * getActivity() not being null.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
