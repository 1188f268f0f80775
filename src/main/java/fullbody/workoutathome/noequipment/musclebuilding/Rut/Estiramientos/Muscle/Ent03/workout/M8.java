/*
 * Runs one timed exercise of the routine, the eighth slot read from M03Act, and hands control to
 * P9 when it ends. onCreateView fills the screen, wires the buttons and starts a countdown that
 * ticks every 100 ms and updates the seconds label and progress bar. The isPaused and isCanceled
 * flags and timeRemaining are shared by every CountDownTimer this fragment creates. A running
 * timer stops at its next tick once either flag is set, and the continue button starts a new one
 * from timeRemaining. Voice cues go through ttsManager only while the "voz" preference is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Length of the exercise in whole seconds, parsed from M03Act.timeSerie; it is also the
     * divisor that turns remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, by info, by onPause and by either arrow; a timer only sees it on its next
     * onTick, so up to one 100 ms tick can pass before the countdown stops.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in ms; the continue button restarts from it, so it
     * holds the resume point after a pause.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current exercise data comes from M03Act's 08 fields, and ejercicioNext from the 09
        // fields, which are spoken when moving on.
        this.ejercicio = M03Act.ejercicio08;
        this.desc = M03Act.desc08;
        this.gif = M03Act.gif08;
        this.video = M03Act.video08;
        this.ejercicioNext = M03Act.ejercicio09;

        TextView tTxt = (TextView) view.findViewById(R.id.titulo);
        tTxt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = this.ejercicio;
        String des = this.desc;
        String g = this.gif;
        String v = this.video;
        ImageView imageView8 = view.findViewById(R.id.ejer8);
        imageView8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView8.getLayoutParams();
        // Height is in pixels; the params object is changed before the view's first layout, so the
        // new height is used when the screen is first measured.
        layoutParams.height = 100;

        // Abre el detalle del ejercicio
        final LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail screen is open; the user
                // has to press continue to resume it.
                isPaused = true;
                // The locals titu, des, g and v are copied from the fields above so that the
                // anonymous listener can capture them as effectively final values.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtiene una referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is null or not an integer string, so
        // this line fails before any timer starts.
        duration = Integer.parseInt(M03Act.timeSerie);

        ImageView imageViewT = view.findViewById(R.id.continuar);
        imageViewT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Clearing both flags first lets the new timer's ticks run; it counts down only
                // what remained, e.g. pausing at 12400 ms resumes with 12400 ms rather than the
                // full duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with duration 30, the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50. Integer division
                            // floors the result.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is already assigned further down in onCreateView, and click
                    // listeners can only fire after that method has returned.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewS = view.findViewById(R.id.pausa);
        imageViewS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only isPaused is set here, not isCanceled, and the GIF is already stopped above;
                // both are restored by the continue button.
                isPaused = true;
            }
        });

        // Carga el fragmento de pausa al hacer clic en el ImageView
        ImageView imageViewL = view.findViewById(R.id.left);
        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so that the running timer cancels at its next tick and
                // cannot call onCountdownFinish after this fragment has been replaced.
                isCanceled = true;
                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // The spoken cue joins the pausa string with the current exercise name, with
                    // no separator added between them.
                    String text = text1 + text2;
                    ttsManager.initQueue(text);
                }
                // Going back replaces this fragment with P8, while the right arrow and a finished
                // countdown both go to P9.
                loadFragment(new P8());
            }
        });

        // Carga el fragmento de pausa al hacer clic en el ImageView
        ImageView imageViewR = view.findViewById(R.id.right);
        imageViewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    String text = text1 + text2;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P9());
            }
        });

        // Busca el ProgressBar y el TextView en la vista inflada
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees anchors its filled part at the opposite end, so the bar
        // drains from the other side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el contador
        final long duracion = duration * 1000;
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The same flag check as in the resume timer: whichever timer is live stops itself
                // on its next tick rather than being cancelled from outside.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF; the countdown stays stopped until the user presses
        // continue.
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
        // Leaving the foreground pauses the countdown through the shared flag, and timeRemaining
        // keeps the point where it stopped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The progress is forced to 0 because the last tick can leave a small non-zero value, e.g.
        // 1 when about 300 ms were left for a 30-second duration.
        progressBar.setProgress(0);

        //Sound
        boolean isPito = sharedPref.getBoolean("pito", true);
        if (isPito) {
            SoundPool.playWhistle(getContext());
        }

        //Speech
        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            String text = text1 + text2;
            ttsManager.initQueue(text);
        }

        // Reaching zero moves on exactly as the right arrow does, announcing ejercicioNext and
        // showing P9.
        loadFragment(new P9());
    }

    // Método que carga el fragmento
    public void loadFragment(Fragment fragment) {
        // Swaps whatever fragment is in the host activity's content_main container for the given
        // one; commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // replace the container content with the new Fragment
        transaction.commit(); // save the changes
    }

}
