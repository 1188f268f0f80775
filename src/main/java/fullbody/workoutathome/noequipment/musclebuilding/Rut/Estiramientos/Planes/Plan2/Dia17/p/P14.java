/*
 * Runs the timed rest screen shown before the exercise held in Dia17's ejercicio14 fields, then
 * hands over to the M14 fragment. onCreateView fills the view from Dia17's static fields and
 * starts a countdown of Dia17.timePause seconds. It also wires buttons that pause the countdown,
 * resume it from the stored remaining time, open a detail screen, or jump to M13 or M14. All
 * timers and listeners share the isPaused, isCanceled and timeRemaining fields: setting either
 * flag makes a running timer cancel itself on its next 100 ms tick, and timeRemaining is where a
 * resume starts from. Navigation goes through loadFragment, which swaps the fragment shown in
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M14;

public class P14 extends Fragment  {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise's name, spoken when the left button goes back to
        // M13; the other four fields describe the upcoming exercise.
        ejercicio0Name = Dia17.ejercicio13;
        ejercicioName = Dia17.ejercicio14;
        ejercicioDesc = Dia17.desc14;
        ejercicioGif = Dia17.gif14;
        ejercicioVideo = Dia17.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the animation source given by gif14 into the GifImageView; the onStart and
        // onStop overrides then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = root.findViewById(R.id.ejer14);
        // Marks this step's indicator: the ejer14 view gets the exercise icon tinted dark red and
        // a layout height of 100 pixels.
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height=100;

        // Final copies so the anonymous click listener captures the values as they stood when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v =  ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses both the gif and the countdown, and neither restarts
                // on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Cargamos el detalle del ejercicio pasando los Strings
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and the view is never returned; the value is in seconds.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar visibly drains from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Speech engine for the spoken cues; each cue below is queued only when the voz preference
        // is on, which defaults to true.
        ttsManager.init(getContext());
        // Countdown length in milliseconds, for example a timePause of 30 gives 30000.
        int time = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer sees it on its next tick, within
                // 100 ms, and cancels itself, so timeRemaining keeps the last tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown cancels on its next tick instead of
                // reaching onFinish and loading M14 after the user has gone back.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String oki = ejercicio0Name;
                    ttsManager.initQueue(oki);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest at once; the flags stop the countdown so it cannot also reach
                // onFinish and load M14 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String oki = ejercicioName;
                    ttsManager.initQueue(oki);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)){
                    String textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Resuming builds a new timer from timeRemaining, the last value a tick stored,
                // because the cancelled timer is not reused.
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) { // Cuenta atrás desde X hasta 0
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause on a 0 to 100 scale, millis / (seconds
                            // * 10); with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int leftDuration = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(leftDuration);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A finish after a resume goes straight to M14 without the whistle or
                        // spoken name that the first timer plays.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is created; it ticks every 100 ms with the
        // same pause, progress and timeRemaining logic as the resumed timer.
        new CountDownTimer(time, 100) { // Cuenta atrás desde X hasta 0
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int leftDuration = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(leftDuration);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle sounds only when the pito preference is on, which defaults to true.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String oki = ejercicioName;
                    ttsManager.initQueue(oki);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the foreground sets isPaused, so the running timer cancels on its next tick
        // instead of loading the next fragment in the background.
        isPaused = true;
    }

    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Pause length in seconds from Dia17.timePause; it is also the base of the progress divisor.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; it stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Puts the given fragment into content_main in place of the current one; the fragment must
     * still be attached because getActivity() supplies the fragment manager, and commit schedules
     * the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
