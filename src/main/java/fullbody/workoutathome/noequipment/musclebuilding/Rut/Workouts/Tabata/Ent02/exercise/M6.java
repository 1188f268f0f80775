package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.pause.TabataPause6Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.p.P7;

/**
 * Timed screen for exercise 6 of the Tabata02Act sequence; when its countdown ends it moves on to
 * P7, the screen before exercise 7.
 */
public class M6 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; the continue button restarts a fresh timer from this
     * value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Exercise data is read from static fields of Tabata02Act, so they must be filled before
        // this fragment is created.
        ejercicio = Tabata02Act.ejercicio06;
        desc = Tabata02Act.desc06;
        gif = Tabata02Act.gif06;
        video = Tabata02Act.video06;

        // Name of the following exercise, spoken when moving forward to P7.
        ejercicioNext = Tabata02Act.ejercicio07;

        ((TextView)inflate.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = inflate.findViewById(R.id.gifImageView);

        // Carga el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies so the anonymous info listener below can use them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iv6 = inflate.findViewById(R.id.ejer6);
        iv6.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño
        ViewGroup.LayoutParams layoutParams = iv6.getLayoutParams();

        // Cambiar la altura del ImageView (valor en píxeles)
        layoutParams.height = 100; // Cambia el valor según tus necesidades

        // Opening the detail screen pauses the countdown; it only resumes through the continue
        // button.
        LinearLayout info = inflate.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string. A value of 0 would
        // make the progress division below divide by zero.
        duration = Integer.parseInt(Tabata02Act.timeSerie);

        progressBar = inflate.findViewById(R.id.progressBar);
        // Rotated so the bar visibly empties as the time left falls.
        progressBar.setRotation(180);
        textView = inflate.findViewById(R.id.timer);

        ImageView iW = inflate.findViewById(R.id.left);
        ImageView iC= inflate.findViewById(R.id.continuar);
        iC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from timeRemaining, because the earlier one stopped itself on
                // the first tick after the pause. If timeRemaining is still 0, this is expected to
                // finish at once and move on to P7.
                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer cannot be stopped from outside here, so pause and skip set flags
                        // and each timer cancels itself on its next tick. Until then, at most
                        // about 100 ms later, the display stays frozen.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left. For duration 20 s with 15000 ms
                            // left: 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String resca1 = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, after these listeners,
                    // so it exists by the time any button is pressed.
                    ttsManager.initQueue(resca1);
                }
            }
        });
        ImageView iP= inflate.findViewById(R.id.pausa);
        iP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String resca1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resca1);
                }
                isPaused = true;
            }
        });
        // Going back announces this exercise and loads TabataPause6Fragment, the screen before exercise 6. The
        // cancel flag keeps the running timer from reaching onFinish.
        iW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rescat = getResources().getString(R.string.pausa);
                    String stt = ejercicio;
                    String repca = rescat + stt;
                    ttsManager.initQueue(repca);
                }
                Fragment pauseFragment = new TabataPause6Fragment();
                loadFragment(pauseFragment);
            }
        });
        ImageView iS = inflate.findViewById(R.id.right);
        // Skipping forward goes to P7, the same target as a normal finish.
        iS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rescat = getResources().getString(R.string.pausa);
                    String stt = ejercicioNext;
                    String repca = rescat + stt;
                    ttsManager.initQueue(repca);
                }
                Fragment pauseFragment = new P7();
                loadFragment(pauseFragment);
            }
        });


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Main countdown over the whole set, ticking every 100 ms. For duration 20: 20000 ms.
        new CountDownTimer((duration * 1000),100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar animación cuando el fragmento es visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener animación cuando el fragmento no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener animación cuando el fragmento está en segundo plano
        // Leaving the screen pauses the timer, and it does not restart on resume. The user has to
        // press continue.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without having been paused or canceled first. It plays
     * the whistle and speaks the next exercise, each only if its preference is on, and then moves
     * to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Restablecer el progreso
        Fragment pauseFragment = null;

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String rescat = getResources().getString(R.string.pausa);
            String stt = ejercicioNext;
            String repca = rescat + stt;
            ttsManager.initQueue(repca);
        }

        pauseFragment = new P7();


        loadFragment(pauseFragment);
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main. This transaction is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
