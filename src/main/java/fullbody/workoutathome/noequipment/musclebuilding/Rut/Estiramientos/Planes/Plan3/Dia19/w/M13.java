/*
 * Runs one timed exercise step as a fragment. It reads the title, description, gif and video of
 * exercise 13 from static fields of Dia19, shows the gif, counts down Dia19.timeSerie seconds,
 * then loads P14. The flags isPaused and isCanceled are shared by the click handlers, the
 * lifecycle callbacks and every timer. A handler never stops a timer directly: it sets a flag, and
 * the running timer cancels itself on its next tick. Continue starts a new timer from
 * timeRemaining, which each live tick updates. Spoken cues and the whistle depend on the "voz" and
 * "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. The continue button restarts the countdown from
     * here. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String gif;
    String desc;
    String video;
    String ejercicio;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Title of the following exercise. It is spoken when moving forward and when the countdown
     * ends.
     */
    String ejercicioNext;

    public M13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 13's data. ejercicioNext takes exercise 14, which matches the P14 fragment
        // loaded on forward and on finish.
        ejercicio = Dia19.ejercicio13;
        desc = Dia19.desc13;
        gif = Dia19.gif13;
        video = Dia19.video13;
        ejercicioNext= Dia19.ejercicio14;

        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These final copies are what the anonymous info listener captures and passes to the
        // detail screen.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set before the view is laid out, so the first layout uses
        // it.
        img.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Lógica para obtener información adicional sobre el ejercicio
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel itself on its next tick, so time
                // does not run out while the detail screen is open. The user resumes with
                // continue.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This throws NumberFormatException unless timeSerie is a plain integer. The value must be
        // above zero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia19.timeSerie); // Duración en segundos

        ImageView btn_continuar = (ImageView) view.findViewById(R.id.continuar);

        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el CountDownTimer desde el tiempo restante almacenado
                new CountDownTimer(timeRemaining, 100) {
                    // This replacement timer starts from timeRemaining instead of the full
                    // duration. Timers are never resumed, only replaced by new ones.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full set. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso como porcentaje
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                        } else {
                            // Self-cancelling is the only way pause, back and forward stop a
                            // timer, since no reference to it is kept.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so cues are spoken unless the user has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }
            }
        });

        ImageView btn_pausa = (ImageView) view.findViewById(R.id.pausa);

        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // The timer notices this flag on its next tick, within about 100 ms, and cancels
                // itself.
                isPaused = true;
            }
        });

        ImageView btn_atras = (ImageView) view.findViewById(R.id.left);

        btn_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set along with isPaused so the timer stops itself instead of
                // firing onCountdownFinish after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Back announces this exercise's own title, not the next one, before loading
                    // P13.
                    ttsManager.initQueue(pausa + eje);
                }

                Fragment F = new P13();
                loadFragment(F);
            }
        });

        ImageView btn_adelante = (ImageView) view.findViewById(R.id.right);

        btn_adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the current timer, so its finish handler cannot load P14 a
                // second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    ttsManager.initQueue(pausa + eje);
                }

                Fragment F = new P14();
                loadFragment(F);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it shrinks from the other side as the remaining
        // percentage falls.
        progressBar.setRotation(180);  // Rotar el ProgressBar inicialmente
        textView = view.findViewById(R.id.timer);

        // This is created after the listeners are attached but before any of them can fire, since
        // clicks only arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int arithmetic and only then widened to long.
        long durationMillis = duration * 1000;

        // The first countdown runs over the full duration with 100 ms ticks and starts as soon as
        // the view is built. progressBar and textView are already assigned by this point.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso como porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here. The countdown stays stopped until continue is pressed.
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
        // Leaving the screen makes the timer cancel itself on its next tick. timeRemaining keeps
        // its last value for continue.
        isPaused = true;
    }

    /**
     * Whichever timer reaches its end calls this. The bar is emptied, the optional whistle plays
     * and the next exercise is announced before P14 replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pausa + eje);
        }
        Fragment F = new P14();
        loadFragment(F);
    }

    /**
     * The fragment must be attached, because getActivity() supplies the fragment manager. The
     * given fragment replaces whatever content_main holds.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el contenido del contenedor con el fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
