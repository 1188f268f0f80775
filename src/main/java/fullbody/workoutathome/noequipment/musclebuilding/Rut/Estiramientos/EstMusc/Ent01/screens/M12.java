/*
 * Runs one timed exercise screen. It takes the twelfth exercise's name, description, GIF and video
 * from EstMusc01, shows the title and animated GIF, and counts down a number of seconds parsed
 * from EstMusc01.timeSerie. The countdown and the buttons share the isPaused, isCanceled and
 * timeRemaining fields. Pausing only raises a flag, which the next tick turns into cancel(), and
 * Continue starts a fresh timer from the milliseconds left. When the countdown ends the screen may
 * whistle and announce the next exercise, then it replaces itself with P13 in content_main. The
 * arrows load P12 or P13 directly, and Info opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P13;

public class M12 extends Fragment {

    private SharedPreferences sharedPref;



    //GIF
    private GifImageView gifImageView;
    /**
     * Exercise data copied from EstMusc01 in onCreateView; ejercicioNext is the name spoken when
     * the screen moves forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    // voz configuracion
    private TTSManager ttsManager = null;

    /**
     * Set by Pause, Info, onPause and both arrows. A running timer checks it on each tick and
     * cancels itself, so the countdown stops at the next tick rather than at once.
     */
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised only by the arrow buttons before the screen is replaced, and cleared by Continue;
     * either flag makes a tick cancel its timer.
     */
    private boolean isCanceled = false;


    /**
     * Milliseconds left, recorded on every unpaused tick; Continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds, parsed from EstMusc01.timeSerie; it sets the first timer's length
     * and is the base for the progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = EstMusc01.ejercicio12;
        desc = EstMusc01.desc12;
        gif = EstMusc01.gif12;
        video = EstMusc01.video12;
        // Needed for the spoken cue when the countdown ends or the right arrow is pressed.
        ejercicioNext = EstMusc01.ejercicio13;

        // titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the GifImageView; onStart starts the animation.
        Glide.with(this).load(gif).into(gifImageView);



        // Final copies let the anonymous Info listener capture the values as they were when the
        // view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //ICONO
        ImageView eIcon;


        eIcon = (ImageView) view.findViewById(R.id.ejer12);
        eIcon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = eIcon.getLayoutParams();
        // Sets the icon's height to 100 pixels on its existing LayoutParams object.
        params.height = 100;


        ///// INFO
        LinearLayout btn_info = (LinearLayout) view.findViewById(R.id.info);

        btn_info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open. onStart
                // does not clear this flag on return; only Continue does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // DetailActCls receives the title, description, GIF and video under these four
                // keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Default shared preferences hold the "voz" and "pito" switches; every getBoolean call
        // here falls back to true when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        //BOTON +
        ImageView btnContinuar;
        btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the previous one cancelled itself. This one starts
                // from timeRemaining with a 100 ms tick interval.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the series still left, because dividing
                            // milliseconds by duration*10 yields 100 at the start. For duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels this timer once it is paused or cancelled, which leaves
                            // timeRemaining at the last unpaused tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks only when the "voz" preference is on, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //BOTON PAUSA
        ImageView btnPausa;
        btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // The GIF stops at once, but the timer stops only on its next tick after isPaused
                // is set below.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });


        // BOTON PREV & NEXT
        ImageView fleft, fright;

        fleft = (ImageView) view.findViewById(R.id.left);
        fleft.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so this screen's timer cancels itself on its next tick
                // instead of running on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;

                    // Announces the current exercise's name before P12 is loaded.
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment currentFragment = new P12();
                loadFragment(currentFragment);
            }
        });

        fright = (ImageView) view.findViewById(R.id.right);
        fright.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;

                    // Announces the next exercise and loads P13, the same target the finished
                    // countdown uses.
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment currentFragment = new P13();
                loadFragment(currentFragment);
            }
        });




        //***TIMER

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so it empties from the other side as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Creando el voz / ttsManager
        ttsManager = new TTSManager();
        // The manager is created after the listeners are attached. This works because no listener
        // can run before onCreateView returns.
        ttsManager.init(getContext());


        int getSwitchValue = duration;

        // Initial countdown for the full series, duration seconds times 1000 ms. Its tick body
        // matches the Continue timer, so both update the same text, bar and timeRemaining.
        new CountDownTimer(getSwitchValue * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated, so 2999 ms shows 2.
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
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment starts, even while the countdown stays paused.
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
        // Pausing the host also pauses the countdown. After the user returns, the timer stays
        // stopped until Continue is pressed.
        isPaused = true;
    }


    /**
     * Called by whichever timer reaches its end. It zeroes the bar, whistles if "pito" is on,
     * speaks the next exercise if "voz" is on, then moves on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            //TTS
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;

            ttsManager.initQueue(textToSpeak);
        }
        Fragment currentFragment = new P13();
        loadFragment(currentFragment);
    }


    /**
     * Replaces whatever is in content_main with the given fragment and commits. It needs an
     * attached activity, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();



        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
