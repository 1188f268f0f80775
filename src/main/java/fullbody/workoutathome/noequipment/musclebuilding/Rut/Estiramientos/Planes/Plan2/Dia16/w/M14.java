/*
 * Shows and times the exercise stored in Dia16's ejercicio14 fields, with P14 as the previous
 * screen and P15 as the next. Either countdown ends in onCountdownFinish, which moves on to P15.
 * The pause, info, back and forward buttons, and onPause, only raise isPaused or isCanceled. Each
 * timer checks these flags on every tick and cancels itself, storing its last remaining time in
 * timeRemaining so that continue can start a new timer from there. Spoken cues depend on the voz
 * preference and the whistle on pito, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P15;

public class M14 extends Fragment {

    /**
     * Read from Dia16 when the view is built. ejercicioNext supplies the name spoken before moving
     * to P15.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * The shared stop signals and resume point for all timers this fragment starts. The flags take
     * effect at the next 100 ms tick, and timeRemaining is zero before any tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Seconds per countdown, parsed from Dia16.timeSerie. The progress formula also divides by it.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio14;
        desc = Dia16.desc14;
        gif = Dia16.gif14;
        video = Dia16.video14;
        ejercicioNext = Dia16.ejercicio15;

        final TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the gif value and displays it in the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Java only lets anonymous classes capture final or effectively final locals, hence these
        // copies.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer14);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Writes a 100 px height into the layout params before the first layout of the inflated
        // view, so no relayout request is needed.
        tool.getLayoutParams().height =100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before launching DetailActCls with titulo, desc, gif and video as extras, so the
        // timer cancels itself and waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        // Throws NumberFormatException when timeSerie is not a whole number, which aborts
        // onCreateView.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        // Continue never revives the old timer. It clears both flags and builds a new one starting
        // at timeRemaining, for example 12400 ms after a pause with 12.4 s left.
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration×10 gives 100 at the start
                            // and 0 at the end. With duration 20, 20000/200 = 100 and 5000/200 =
                            // 25.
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

                // Speaks sn_weiter after the new timer starts, if voz is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the gif and announces sn_pause when voz allows. Setting isPaused makes the
                // running timer cancel on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raises both flags so the current timer stops itself. It announces pausa plus
                // this exercise's name when voz allows, then loads P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    text = text + ej;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P14());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors left, except that it announces ejercicioNext and loads P15, the same
                // screen the finished countdown leads to.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    text = text+ ej;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());

            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the shrinking progress empty from the other end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Built after the listeners are registered, yet before any of them can fire, so their
        // calls always find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full countdown of duration seconds in milliseconds, ticking every 100 ms. For
        // example, 45 seconds gives 45000 ms.
        long millisUntilFinished = duration*1000;
        new CountDownTimer(millisUntilFinished, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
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

    /**
     * Resumes only the gif animation. The countdown stays stopped until continue is tapped.
     */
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

    /**
     * Raises isPaused each time the fragment pauses, so a timer running in the background cancels
     * on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end point for both timers. It zeroes the bar, plays the whistle when pito allows,
     * speaks pausa plus ejercicioNext when voz allows, and replaces this fragment with P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            text = text + ej;
            ttsManager.initQueue(text);
        }

        loadFragment(new P15());
    }


    /**
     * Swaps the given fragment into content_main in a single commit without addToBackStack, so
     * Back does not lead here. getActivity() is dereferenced, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main,fragment);

        transaction.commit();

    }

}
