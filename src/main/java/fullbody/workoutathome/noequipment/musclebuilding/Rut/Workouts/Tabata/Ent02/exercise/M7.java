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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.p.P7;

/**
 * Timed screen for exercise 7; this screen is followed by exercise 15 and P15, not by exercise 8.
 */
public class M7 extends Fragment {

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

        // Reads from static fields of Tabata02Act, so they must be filled before this fragment is
        // created.
        ejercicio = Tabata02Act.ejercicio07;
        desc = Tabata02Act.desc07;
        gif = Tabata02Act.gif07;
        video = Tabata02Act.video07;

        // The next exercise is number 15, matching the P15 targets below.
        ejercicioNext = Tabata02Act.ejercicio15;

        ((TextView)inflate.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = inflate.findViewById(R.id.gifImageView);

        // Carga el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iv7 = inflate.findViewById(R.id.ejer7);
        iv7.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño
        ViewGroup.LayoutParams layoutParams = iv7.getLayoutParams();

        // Cambiar la altura del ImageView (valor en píxeles)
        layoutParams.height = 100; // Cambia el valor según tus necesidades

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
        // make the progress division divide by zero.
        duration = Integer.parseInt(Tabata02Act.timeSerie);

        progressBar = inflate.findViewById(R.id.progressBar);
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
                // Resumes from the time saved at the last tick, because the previous timer
                // canceled itself on the tick after the pause.
                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip only set flags; the running timer cancels itself on its
                        // next tick, at most about 100 ms later.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left. For duration 30 s with 12000 ms left: 12000 /
                            // 300 = 40.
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
                    // ttsManager is assigned below, before any click can happen.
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
        // Going back loads P7, the screen before this exercise.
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
                Fragment pauseFragment = new P7();
                loadFragment(pauseFragment);
            }
        });
        ImageView iS = inflate.findViewById(R.id.right);
        // Skipping forward goes to P15, the same target as a normal finish.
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
                Fragment pauseFragment = new P15();
                loadFragment(pauseFragment);
            }
        });


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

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
        // The timer stays stopped after resume; only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Runs only after an uninterrupted countdown. It plays the whistle and speaks the next
     * exercise, each if enabled, and then shows P15.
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

        pauseFragment = new P15();


        loadFragment(pauseFragment);
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
