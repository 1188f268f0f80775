/*
 * Runs the fifteenth exercise of the Dia26 plan, the step that leads to MFinal. onCreateView reads
 * this exercise's name, description, gif and video from Dia26's static fields and shows them. It
 * starts a Dia26.timeSerie-second countdown that drives a seconds label and a percentage bar.
 * Pause, info, the left arrow and onPause set the isPaused and isCanceled flags, and each tick
 * checks them so the timer cancels itself; timeRemaining lets continuar start a new timer from
 * where it stopped. There is no next-exercise name here and the right arrow is hidden, so
 * onCountdownFinish is the only way forward: it shows and speaks the end text and swaps in MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P15;

public class M15 extends Fragment {

    /**
     * Seconds per set from Dia26.timeSerie; also scales the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Null until onCreateView builds it after wiring the listeners; they only use it once clicked.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    String video, desc, gif;

    String ejercicio;


    /**
     * Checked on every tick; whichever timer is running cancels itself once either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, the starting point for continuar; 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Taken from Dia26's static fields at view creation; no next-exercise field is read.
        ejercicio = Dia26.ejercicio15;
        desc = Dia26.desc15;
        gif = Dia26.gif15;
        video = Dia26.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener as effectively final values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView myImageView = view.findViewById(R.id.ejer15);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        // Modificar propiedades de la imagen aquí
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // Pixel height set before the first layout, so no extra layout request is needed.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the countdown and the gif together.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia26.timeSerie;
        // timeSerie must be a positive integer string: otherwise parseInt throws, or a zero
        // divisor makes the progress computation throw.
        duration = Integer.parseInt(time);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has cancelled itself, so resuming builds a new one over the
                // saved remainder.
                long totalDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage remaining: duration 40 gives divisor 400, so 40000 ms
                            // maps to 100 and 10000 ms to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancellation happens here, driven by the flags the buttons and
                            // onPause set.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer only stops on its next tick after this.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Flags raised first so the old timer stops rather than updating this fragment
                // after P15 replaces it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pausa text joined with no separator to this exercise's name.
                    ttsManager.initQueue(text+ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);

        // GONE also frees the arrow's layout space; no handler is attached because this step has
        // no next-exercise target.
        derecha.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so the bar drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long; 40 seconds gives 40000 ms.
        long totalDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts immediately on view creation; continuar later builds replacements from
        // timeRemaining.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; a countdown paused by onPause waits for continuar.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }


    /**
     * Final step: empties the bar, shows the end text and stops the gif. It whistles and speaks
     * R.string.end when "pito" and "voz" allow, both true by default, and then swaps in MFinal
     * from this package.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }

    /**
     * Swaps R.id.content_main to the given fragment with no back stack entry; getActivity() must
     * be non-null, so it only works while attached, and commit() runs the change later rather than
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
