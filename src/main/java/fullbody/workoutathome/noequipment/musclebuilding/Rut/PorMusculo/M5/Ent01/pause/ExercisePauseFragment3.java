/*
 * Runs the rest countdown before the third exercise, reading that exercise's name, description,
 * GIF and video from static fields of M5_1Activity. A timer ticking every 100 ms updates the
 * seconds label and progress bar and stores timeRemaining. The buttons and onPause share the
 * isPaused and isCanceled flags: once either is set, the running timer cancels itself on its next
 * tick. The continue button builds a new timer from timeRemaining. The first timer finishing, the
 * resumed timer finishing, or next all swap this fragment for M3, and back swaps it for M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M3;

/**
 * Rest screen shown before the third exercise; after the countdown or on "next" it moves to
 * M3, and "back" returns to M2.
 */
public class ExercisePauseFragment3 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, next and onPause. Every timer tests it on each tick and cancels
     * itself when it is true; this flag is the only way the countdown stops early.
     */
    private boolean isPaused = false;
    /**
     * Only back and next set this, just before leaving the screen. Continue resets it to false
     * along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick. Continue starts its new timer from here,
     * so the rest picks up where it stopped rather than from the full duration.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the second exercise, spoken when back returns to M2.
     */
    String ejercicio0Name;

    public ExercisePauseFragment3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtén una referencia a la TextView en el fragmento actual
        ejercicio0Name = M5_1Activity.ejercicio02;
        // The "03" fields select the third exercise. These static fields on M5_1Activity must be
        // filled before this fragment's view is created.
        ejercicioName = M5_1Activity.ejercicio03;
        ejercicioDesc=M5_1Activity.desc03;
        ejercicioGif=M5_1Activity.gif03;
        ejercicioVideo=M5_1Activity.video03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif03 source into the view; onStart and continue drive its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3_icon =view.findViewById(R.id.ejer3);
        ejer3_icon.setImageResource(R.drawable.ic_ejercicios);
        // Marks the third step of the routine strip in red. The 100 height is raw pixels, set
        // before layout.
        ejer3_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3_icon.getLayoutParams().height = 100;


        // Copies captured by the info listener as the detail screen's extras.
        String titulo3 = ejercicioName;
        String desc=ejercicioDesc;
        String gif3= ejercicioGif;
        String video =ejercicioVideo;
        LinearLayout boton =  view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The countdown pauses while the detail screen is shown and stays paused
                // afterwards until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo3);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView timer_pause_text = view.findViewById(R.id.textPausa);
        timer_pause_text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as text. A non-integer value makes parseInt throw, so
        // no view is returned.
        duration = Integer.parseInt(M5_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "45" gives 45000 ms. The multiplication happens in int
        // before widening to long.
        long totalExerciseTime = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, which defaults to true.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView back_pause = view.findViewById(R.id.left);
        back_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel on its next tick instead of
                // updating views after the swap to M2.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The previous exercise's screen, M2, replaces this one.
                loadFragment(new M2());



            }
        });

        ImageView next_pause = view.findViewById(R.id.right);
        next_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_select = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_select);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A fresh timer is needed because the earlier one cancelled itself when a flag was
                // set. It counts down only the stored remaining time.
                long ms = timeRemaining;
                CountDownTimer timer = new CountDownTimer(ms, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10, one hundredth of the full rest in ms, gives
                            // a value from 100 down toward 0. With duration 45 and 9000 ms left,
                            // it is 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This timer is not reused after cancelling; each continue tap builds
                            // its own.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown moves straight to M3 with no whistle or spoken name.
                        loadFragment(new M3());                    }
                };
                timer.start();
            }
        });


        // This timer starts without any tap. Any pause ends it permanently, and resuming is left
        // to the continue timer.
        CountDownTimer timer = new CountDownTimer(totalExerciseTime, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused==false && isCanceled==false) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();

                }
            }

            @Override
            public void onFinish() {
                // The whistle that ends the rest depends on the "pito" preference, default true.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is cleared before the swap because the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        };
        timer.start();
        return view;
    }

    // Funcion para inicar el GIF
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped through onPause stays stopped.
        gifImageView.startAnimation();
    }

    // Funcion para detener el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the shared flag; continue is needed to
        // resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment. getActivity() must be
        // non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
