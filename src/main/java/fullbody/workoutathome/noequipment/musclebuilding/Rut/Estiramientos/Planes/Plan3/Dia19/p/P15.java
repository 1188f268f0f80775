/*
 * Runs the rest countdown that comes before the exercise stored in Dia19.ejercicio15. It shows
 * that exercise's name and GIF and loads fragment M15 when the time is up. The rest length comes
 * from Dia19.timePause, in seconds. A CountDownTimer ticking every 100 ms writes the remaining
 * seconds, the progress bar value and timeRemaining on each tick. The pause, info, previous and
 * next controls raise the shared isPaused and isCanceled flags so the timer cancels itself, and
 * continuar clears them and starts a new timer from timeRemaining. Spoken cues go through
 * TTSManager and the whistle through SoundPool, gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Whole seconds of rest; it also scales remaining milliseconds into a progress value.
     */
    private int duration;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Each onTick checks this flag and isCanceled and cancels its own timer once either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This value is updated only on unpaused ticks, so after a pause it holds the point where the
     * countdown stopped, and continuar resumes from there.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //imagen del momento
        ejercicio0Name = Dia19.ejercicio14;
        // ejercicio0Name is the previous exercise (ejercicio14), used only by the back button; the
        // rest describe the exercise after this pause.
        ejercicioName = Dia19.ejercicio15;
        ejercicioDesc = Dia19.desc15;
        ejercicioGif = Dia19.gif15;
        ejercicioVideo = Dia19.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //siguiente ejercicio
        ImageView ejerciciosiguiente = view.findViewById(R.id.ejer15);
        // The ejer15 icon is given the ic_ejercicios image, a color_rojo_dark tint and a 100 pixel
        // height set directly on its LayoutParams.
        ejerciciosiguiente.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosiguiente.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams2 = ejerciciosiguiente.getLayoutParams();
        layoutParams2.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout mostrarDetalle = view.findViewById(R.id.info);
        mostrarDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown stops silently before the detail screen opens; it stays stopped
                // until continuar is tapped.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Each handler reads its preference at the moment it runs, not once at creation.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Get the time preference
        String timePause = Dia19.timePause;
        // Dia19.timePause has to parse as an int; a non-numeric string throws
        // NumberFormatException here.
        duration = Integer.parseInt(timePause);

        // After the 180 degree rotation, the bar shrinks from the opposite end as the value drops.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A single TTSManager per view carries every spoken cue in this screen.
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives a first timer of 20000 ms.
        long totaltime = duration * 1000; //tiempo de la pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is stopped through isPaused on its next tick, while timeRemaining
                // keeps the last value written.
                isPaused = true;
                String pausado;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        ImageView ejercicioanterior = view.findViewById(R.id.left);
        ejercicioanterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is raised so the old countdown stops before M14 takes over the
                // container.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                // Returns to M14 and speaks the previous exercise's name.
                loadFragment(new M14());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Ejercicio suivante
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Ends the pause early and moves to M15, speaking that exercise's name.
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String continuar;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // The flags have to be false before start, or the new timer would cancel itself on
                // its first tick.
                isPaused = false;
                isCanceled = false;
                // A fresh timer replaces the one that cancelled itself, starting from
                // timeRemaining with a 100 ms tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / (20 * 10) = 25; at 20000
                            // ms it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // The resumed path only switches to M15: there is no whistle, no spoken
                        // name and no bar reset.
                        loadFragment(new M15());

                    }
                }.start();
            }
        });

        // This countdown begins right away with the full totaltime.
        new CountDownTimer(totaltime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor duration * 10 equals totaltime / 100, so the value is the
                    // remaining share of the full rest as a percentage.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A stop request is honoured only at the next 100 ms tick, when the timer
                    // cancels itself here.
                    cancel();
                }
            }

            public void onFinish() {
                // Check if sound is enabled
                boolean pito = sharedPref.getBoolean("pito", true);
                // The whistle plays unless "pito" is explicitly false, and voice is checked
                // separately against "voz".
                if (pito) {
                    // Play the whistle sound
                    SoundPool.playWhistle(getContext());

                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Reset the progress bar
                progressBar.setProgress(0);
                // When the rest is over, M15 replaces this fragment in content_main.
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // When the screen becomes visible again the GIF animates, but the countdown waits for
        // continuar.
        super.onStart();
        // Iniciar la animación de tu GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the GIF here is separate from the countdown, which onPause already stopped.
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación de tu GIF
        gifImageView.stopAnimation();
        // isPaused stops the countdown on its next tick, so it does not keep running or finish
        // while the screen is in the background.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This fragment is swapped out without addToBackStack, so back navigation skips it.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
