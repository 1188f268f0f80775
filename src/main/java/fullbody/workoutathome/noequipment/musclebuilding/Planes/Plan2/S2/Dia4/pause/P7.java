/*
 * Shows the rest countdown before the following exercise, with its title, GIF, an info link and
 * back, skip, pause and continue controls. In onCreateView, the exercise strings and pause seconds
 * come from static fields of Dia04ActTime, and a CountDownTimer ticking every 100 ms drives the
 * timer text and the progress bar. When time runs out, the fragment whistles, speaks the exercise
 * name and replaces itself with M7. The shared fields isPaused and isCanceled tell each tick to
 * cancel its own timer, and timeRemaining carries the time left into the new timer that continue
 * starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.pause;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the exercise before this pause; it is only spoken by the left
        // button.
        ejercicio0Name = Dia04ActTime.ejercicio06;
        ejercicioName = Dia04ActTime.ejercicio07;
        ejercicioDesc = Dia04ActTime.desc07;
        ejercicioGif = Dia04ActTime.gif07;
        ejercicioVideo = Dia04ActTime.video07;

        TextView counterName = (TextView) fragmentLayout.findViewById(R.id.titulo);
        counterName.setText(ejercicioName);

        gifImageView = (GifImageView) fragmentLayout.findViewById(R.id.gifImageView);

        // The GIF loads asynchronously; the lifecycle methods and buttons below control whether it
        // animates.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights step seven in the progress icon row with a dark red tint.
        ImageView etapa = fragmentLayout.findViewById(R.id.ejer7);
        etapa.setImageResource(R.drawable.ic_ejercicios);
        etapa.setColorFilter(ContextCompat.getColor(getContext(),  R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = etapa.getLayoutParams();
        // Sets 100 pixels on the params object the view already holds, ahead of its first layout.
        params.height = 100;


        // Effectively final copies that the info listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        final LinearLayout infoClick = fragmentLayout.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Pauses the countdown through the flag, so the time left is kept while
                // DetailActCls is in front.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView nombrePausa = (TextView) fragmentLayout.findViewById(R.id.textPausa);
        nombrePausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; parseInt throws NumberFormatException if timePause is not numeric.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = (ProgressBar)fragmentLayout.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in reverse as the progress value drops.
        progressBar.setRotation(180);

        textView = (TextView)fragmentLayout.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second pause gives 20000 ms.
        long startTime = duration * 1000;

        final ImageView btn = (ImageView) fragmentLayout.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // The running timer keeps going until its next tick, at most 100 ms later, sees
                // this flag and cancels itself.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        final ImageView left = (ImageView) fragmentLayout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                isPaused = true;
                // Stops the timer on its next tick so it cannot later load M7 over the fragment
                // shown by going back.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;

                fragment = new M6();

                loadFragment(fragment);

            }
        });

        final ImageView right = (ImageView) fragmentLayout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Ends the pause early and moves on to the exercise, naming it aloud when voice is
                // on.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true) == true) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;

                fragment = new M7();

                loadFragment(fragment);

            }
        });

        final ImageView btnResume = (ImageView) fragmentLayout.findViewById(R.id.continuar);
        btnResume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if(sharedPref.getBoolean("voz",true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                // Cleared first; otherwise the new timer would cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;

                // Creates a new timer from the last stored time; unlike the first timer, its
                // onFinish goes to M7 with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left: duration * 10 is one hundredth of the
                            // total milliseconds, so 20 seconds with 5000 ms left gives 5000 / 200
                            // = 25.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            // Saved only on running ticks, so a cancelled timer leaves the last
                            // shown time here for continue.
                            timeRemaining = millisUntilFinished;
                        }else
                            cancel();
                    }
                    public void onFinish() {

                        Fragment fragment;

                        fragment = new M7();

                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first countdown starts immediately and needs no user action.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }else
                    cancel();
            }
            public void onFinish() {
                // "pito" gates the whistle and "voz" the speech; both default to enabled.
                if(sharedPref.getBoolean("pito",true) == true)
                    SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz",true) == true) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar, since the last tick may have stopped above zero.
                progressBar.setProgress(0);
                Fragment fragment;

                fragment = new M7();

                loadFragment(fragment);
            }
        }.start();

        return fragmentLayout;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Relies on gifImageView having been set in onCreateView, which runs earlier in the
        // lifecycle.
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
        // Halts the countdown through its next tick; returning to the fragment does not restart
        // it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Requires an attached fragment, since getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, from Dia04ActTime.timePause.
     */
    private int duration;
    private TTSManager ttsManager;
    private boolean isPaused = false;
    /**
     * Raised by back and skip so a still-running timer stops; cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last running tick; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    // constructor
    public P7(){
        // The TTS manager needs a context, so it is created later, in onCreateView.
        ttsManager = null;
    }

}
