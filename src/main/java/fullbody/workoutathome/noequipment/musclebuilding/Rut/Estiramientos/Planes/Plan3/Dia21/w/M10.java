/*
 * Runs one timed exercise screen: onCreateView reads exercise 10's name, description, GIF and
 * video, plus exercise 11's name, from static fields of Dia21, shows them, and starts a countdown
 * of Dia21.timeSerie seconds. The buttons never stop a timer directly. They set the shared
 * isPaused and isCanceled flags, and the running timer cancels itself on its next tick, leaving
 * the last remaining time in timeRemaining. The continue button restarts a new timer from that
 * value. When time runs out, or an arrow is tapped, loadFragment swaps in P10 or P11. Optional
 * whistle and speech depend on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in seconds, parsed from Dia21.timeSerie; it is also the base of the
     * divisor that turns remaining milliseconds into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String desc;
    String ejercicio;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause; each running timer reads it on every tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before the screen is replaced; continue clears it along
     * with isPaused, so both flags act the same in onTick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused; continue builds its new timer
     * from this, so it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Dia21's static fields must already be filled when this view is created; index 10 is the
        // exercise shown here and index 11 is the one announced as next.
        ejercicio = Dia21.ejercicio10;
        desc = Dia21.desc10;
        gif = Dia21.gif10;
        video = Dia21.video10;
        ejercicioNext = Dia21.ejercicio11;
        TextView title2 = (TextView) view.findViewById(R.id.titulo);
        title2.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, required because the anonymous info listener captures
        // them; they hold the values read at view creation.
        String title = this.ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.getLayoutParams().height = 100; // Establece la altura en píxeles
        imageView.setImageResource(R.drawable.ic_tool_8);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown through the flag, and nothing here
                // clears it, so after returning the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega los extras necesarios al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is an integer string; the
        // value must also be positive, because duration * 10 is a divisor in every onTick.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is built instead of resuming the old one, which cancelled itself on
                // the tick after the pause; only timeRemaining carries over.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda la cuenta regresiva
                isCanceled = false;
// Reanuda la cuenta regresiva
                long millisUntilFinished = timeRemaining; // Obtén el tiempo restante en milisegundos
                CountDownTimer timer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates to whole seconds: 12900 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration * 10 gives the percent of time
                            // left: with duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration *10)); // Asegúrate de que 'duration' esté dentro del alcance
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel(); // Cancela la cuenta regresiva
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech is on by default when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the next onTick of any running timer cancel it instead
                // of updating views of a screen that is being replaced.
                isPaused = true;
                isCanceled = true; // Establecer isCanceled

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicio = M10.this.ejercicio;
                    ttsManager.initQueue(mensaje + ejercicio);
                }
                // Left reloads P10 and speaks the current exercise's name, while right and the
                // finish path load P11 and speak the next exercise's name.
                loadFragment(new P10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicioNext = M10.this.ejercicioNext;
                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                loadFragment(new P11());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar's fill direction, so the shrinking percentage empties from
        // the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners above read ttsManager, progressBar and textView only when clicked, after
        // this point; the first timer is built below, after all three are assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 turns seconds into the millisecond total: 30 gives 30000, with a tick
        // about every 100 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) { // Intervalo de 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration *10)); // Asegúrate de que 'duration' esté dentro del alcance
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    this.cancel(); // Cancela la cuenta regresiva
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
        gifImageView.startAnimation(); // Inicia la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación
        // Only isPaused is set, so the next tick cancels the timer and timeRemaining keeps the
        // value the continue button resumes from.
        isPaused = true; // Pausa la cuenta regresiva
    }

    /**
     * Reached from either timer's onFinish: it empties the bar, then plays the whistle and speech
     * if their preferences allow (both default to true), and only then loads the next screen.
     */
    private void onCountdownFinish() {
        // Set the progressBar to zero
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(mensaje + ejercicioNext);
        }


        loadFragment(new P11());
    }

    /**
     * Replaces the content of the activity's content_main container without adding a back stack
     * entry; getActivity() must be non-null, so it may only run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
