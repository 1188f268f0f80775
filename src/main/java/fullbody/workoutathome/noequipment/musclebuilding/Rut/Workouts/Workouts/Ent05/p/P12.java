/*
 * Shows the countdown rest screen that comes before exercise 12 in the Ent05 routine, taking its
 * texts and media from static fields of Ent05Activity. A timer of timePause seconds ticks every
 * 100 ms to update a seconds label and a progress bar. Pause, info, back and next only set the
 * isPaused and isCanceled flags, and each running timer checks them and cancels itself on its next
 * tick. Continue starts a new timer from the last recorded timeRemaining. Finishing, or pressing
 * next or back, swaps this fragment out of content_main for M12 or M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M12;

public class P12 extends Fragment{
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Every timer started here reads these two flags on each tick and cancels itself when either
     * is true; only continue resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run while not paused, so it is 0 until the first tick has passed.
     */
    private long timeRemaining = 0;//tiempo restante
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the name of exercise 11, spoken when the user steps back to it; the
        // rest belong to exercise 12.
        ejercicio0Name = Ent05Activity.ejercicio11;
        ejercicioName = Ent05Activity.ejercicio12;
        ejercicioDesc = Ent05Activity.desc12;
        ejercicioGif = Ent05Activity.gif12;
        ejercicioVideo = Ent05Activity.video12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = view.findViewById(R.id.ejer12);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 icon with color_rojo_dark, and SRC_IN keeps only the icon's shape.
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        // The height is 100 pixels, set directly on the layout params the view already holds.
        params.height = 100;

        // The click listener captures these final copies, fixed at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoIconLayout = view.findViewById(R.id.info);
        infoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown is paused while the details screen is open; coming back runs
                // onStart, which restarts the GIF but not the timer.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //instancias
        duration = Integer.parseInt(Ent05Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds gives a 20000 ms countdown.
        int time = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech plays unless it has been turned
                // off.
                if (sharedPref.getBoolean("voz",true)){
                    String texto1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto1);
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the current timer cancels on its next tick rather than
                // keeping on after M11 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });
        //reanurar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)){
                    String texto1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining using the same tick logic; on finish it moves to M12
                // without the whistle or speech the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: with duration 20 the divisor is 200, so
                            // 5000 ms gives 25; duration must be nonzero or this divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        //timer inicial
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows truncated whole seconds, so 4999 ms reads "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // Plays the whistle if "pito" is on and speaks the exercise name if "voz" is on (both
            // default to true), empties the bar, then moves to M12.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // Any running timer then cancels on its next tick, and it stays stopped after the fragment
        // resumes until continue is pressed.
        isPaused = true; // Si hay un CountDownTimer en ejecución, también podemos pausarlo
    }

    /**
     * getActivity() must be non-null here, so this only works while the fragment is attached;
     * commit() queues the replacement to run later.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
