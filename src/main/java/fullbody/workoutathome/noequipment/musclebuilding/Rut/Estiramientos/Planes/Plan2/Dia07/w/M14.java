/*
 * Runs the timed exercise screen for the ejercicio14 entry of Dia07, using the same layout and
 * controls as its neighbours. A countdown of Dia07.timeSerie seconds drives a text timer and a
 * progress bar. When it finishes, a whistle and a voice cue naming ejercicio15 play and P15
 * replaces the fragment. Pausing, opening details, going back to P14 or forward to P15 set the
 * shared isPaused and isCanceled flags, and the running timer cancels itself on its next tick. The
 * time left is saved in timeRemaining on each unpaused tick, and the continue button restarts a
 * timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P15;

public class M14 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per series, taken from Dia07.timeSerie; it is used for the timer length and
     * the progress scale.
     */
    private int duration;
    /**
     * Read by every tick of whichever timer is running; setting it makes that timer cancel itself
     * on the following tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, 0 until the first tick; the resume timer
     * starts from this value.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from static fields of Dia07, so Dia07 must have filled them before
        // this fragment's view is created.
        ejercicio = Dia07.ejercicio14;
        desc = Dia07.desc14;
        gif = Dia07.gif14;
        video = Dia07.video14;
        ejercicioNext = Dia07.ejercicio15;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; onStart, onStop, onPause and the buttons control the
        // animation.
        Glide.with(this).load(gif).into(gifImageView);
        //-- DetailActCls
        String titu = ejercicio;
        // These locals fix the values at view creation for the info listener's Intent extras.
        String des = desc;
        String g = gif;
        String v = video;
        //ic
        ImageView iconoImageView = view.findViewById(R.id.ejer14);
        iconoImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconoImageView.getLayoutParams();
        // The icon height is set to 100 pixels before the first layout pass, so it takes effect
        // when the view is attached.
        layoutParams.height = 100;
        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity opens with the countdown paused, and it stays paused after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer string makes parseInt throw
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia07.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the saved time because the previous timer already
                // cancelled itself once it saw the pause.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // After a pause or navigation this timer ends here, and timeRemaining
                        // keeps the last unpaused value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso de la progressBar en función del tiempo restante
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            // For example, with duration 20 and 10000 ms left, 10000 / 200 = 50,
                            // about half of the full 20000 / 200 = 100.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // The end of the countdown goes through onCountdownFinish, which replaces
                        // this fragment with P15.
                        onCountdownFinish();
                    }
                }.start();
                // The voice cue depends on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pausing sets only isPaused, so continue can resume from timeRemaining.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before the replace stops the old timer, so it cannot reach
                // onFinish and load another fragment later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anfang = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    ttsManager.initQueue(anfang+eje);
                }
                // Returns to P14 before the countdown ends.
                loadFragment(new P14());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anfang = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    ttsManager.initQueue(anfang+eje);
                }
                // Jumps ahead to P15, the same target as onCountdownFinish.
                loadFragment(new P15());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a duration of 45 gives 45000 ms.
        long countdownDuration = duration * 1000;
        // The first countdown starts when the view is built, after textView and progressBar are
        // assigned, because its ticks write to both.
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso de la progressBar en función del tiempo restante
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    //start - onPause
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on onStart, but the countdown does not; it still needs continue if it
        // was paused.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cuando el fragmento se detiene, detener el GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cuando el fragmento se pausa, detener el GIF
        gifImageView.stopAnimation();
        // Sending the app to the background pauses the countdown as well as the GIF.
        isPaused = true;
    }
    /**
     * Both timers call this from onFinish.
     */
    private void onCountdownFinish() {
        // Reestablece la barra de progreso
        progressBar.setProgress(0);

        // The whistle depends on the "pito" preference, which defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Voz - next
        if (sharedPref.getBoolean("voz", true)) {
            // The R.string.pausa text and the next exercise name are joined directly, with no
            // separator added.
            String anfang = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(anfang+eje);
        }
        // Inicia el nuevo Fragment
        loadFragment(new P15());
    }
    /**
     * Swaps the content_main container in the host activity. It needs the fragment to be attached,
     * or getActivity() returns null, and commit schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
