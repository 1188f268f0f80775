/*
 * Runs the rest countdown shown before the sixth exercise of this day. onCreateView fills the
 * screen with that exercise's name, description, gif and video, all read from static fields of
 * Dia07, and then starts a countdown whose length in seconds comes from Dia07.timePause. Every
 * timer and button listener shares the isPaused and isCanceled flags: a running countdown checks
 * them on each tick and cancels itself once either is set. timeRemaining keeps the last ticked
 * value so the continue button can start a fresh countdown from that point. When a countdown ends,
 * or the right button is pressed, the fragment replaces itself with M6; the left button replaces
 * it with M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M6;

public class P6 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which the left button speaks; the other
     * four describe the current exercise and are passed on to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause. A running countdown cancels itself on its
     * next tick while this is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons before switching fragments so that any running countdown
     * stops; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last countdown tick. It starts at 0 and is written only inside
     * onTick, so it trails the real remaining time by up to one tick.
     */
    private long timeRemaining = 0;


    public P6() {
        // Required empty public constructor
    }


    /**
     * Builds the view, wires every listener, and then starts the first countdown directly, so
     * counting begins as soon as the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //SET LAYOUT
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //SET PREVIOUS EXERCISE
        ejercicio0Name = Dia07.ejercicio05;

        //SET NAME
        ejercicioName = Dia07.ejercicio06;

        //SET DESC
        ejercicioDesc = Dia07.desc06;

        //DETAIL GIF
        ejercicioGif = Dia07.gif06;

        //DETAIL VIDEO
        ejercicioVideo = Dia07.video06;

        //SET TEXT TITLE
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //SHOW GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string in Dia07.gif06 into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //SET ICON
        ImageView ejer = view.findViewById(R.id.ejer6);
        // Highlights this exercise's slot, ejer6, in the row of icons by swapping its image,
        // tinting it and fixing its height at 100 pixels.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These values are copied into effectively final locals so the anonymous listener below
        // can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout descripcion = view.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting isPaused halts the countdown while the detail screen is open. Nothing
                // clears the flag on return, so counting resumes only when continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent newIntent = new Intent(getContext(), DetailActCls.class);
                newIntent.putExtra("titulo", titu);
                newIntent.putExtra("desc", des);
                newIntent.putExtra("gif", g);
                newIntent.putExtra("video", v);
                startActivity(newIntent);
            }
        });


        //SET TEXT
        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        //VOICE PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //SET DURATION
        duration = Integer.parseInt(Dia07.timePause);

        //SET PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end.
        progressBar.setRotation(180);

        //SET TEXTVIEW TIME
        textView = view.findViewById(R.id.timer);

        //ITIALISE VOICE
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long millisInFuture = duration * 1000;

        //PAUSE BUTTON
        final ImageView play = view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown is not cancelled here directly; it stops on its next tick when it
                // sees the flag, leaving the last value in timeRemaining.
                isPaused = true;

                //PLAY WORD "PAUSA"
                if(sharedPref.getBoolean("voz", true)){
                    String thisExerciseName =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(thisExerciseName);
                }

            }
        });

        //SET LEFT BUTTON
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before loadFragment makes the running countdown cancel on its
                // next tick instead of counting on behind the new fragment.
                isCanceled = true;
                //PLAY WORD BEFORE
                if(sharedPref.getBoolean("voz", true)){
                    // Going back announces the previous exercise, whose name comes from
                    // Dia07.ejercicio05.
                    String thisExerciseName = ejercicio0Name;
                    ttsManager.initQueue(thisExerciseName);
                }
                loadFragment(new M5());
            }
        });

        //SET RIGHT BUTTON
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //PLAY WORD AFTER
                if(sharedPref.getBoolean("voz", true)){
                    // Going forward announces this exercise's name, because it is the one about to
                    // start.
                    String thisExerciseName = ejercicioName;
                    ttsManager.initQueue(thisExerciseName);
                }
                loadFragment(new M6());
            }
        });

        //CONTINUAR BUTTON
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //PLAY WORD "CONTINUAR"
                if(sharedPref.getBoolean("voz", true)){
                    String thisExerciseName =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(thisExerciseName);
                }

                // Clearing both flags lets the new countdown tick. A countdown that cancelled
                // itself stays cancelled, so every resume creates a new timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full duration. For example, if the
                // pause came at 7300 ms left, the new countdown runs for 7.3 s.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Progress is the percentage of time still remaining. With duration
                            // 20, 15000 ms left gives 15000 / 200 = 75.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));

                            // Integer division floors to whole seconds, so 7300 ms shows as 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, the resumed one moves on without
                        // the whistle, the spoken name or resetting the bar.
                        loadFragment(new M6());
                    }
                }.start();


            }
        });


        //TIMER - INITIALISE THE FIRST TIME
        new CountDownTimer(millisInFuture, 100) {

            // The first countdown uses the same per-tick logic as the resumed one: it cancels
            // itself once either flag is set, and otherwise updates the text, the bar and
            // timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress(currentProgress);
                    // Recording the time on every tick is what lets continue resume from the point
                    // of pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                //PLAY WHISTLE
                if(sharedPref.getBoolean("pito", true)){
                    // The "pito" preference gates the whistle and also defaults to true.
                    SoundPool.playWhistle(getContext());
                }

                //PLAY WORD NEXT
                if(sharedPref.getBoolean("voz", true)){
                    String thisExerciseName = ejercicioName;
                    ttsManager.initQueue(thisExerciseName);
                }

                // The bar is zeroed because the last tick may have left it at a small positive
                // value.
                progressBar.setProgress(0);
                // Ends the same way as the right button, but is reached when the countdown runs
                // out.
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The gif animates only while the fragment is started; onStop halts it again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well. Coming back does not restart it until
        // continue is pressed.
        isPaused = true;
    }


    // loading fragment
    public void loadFragment(Fragment fragment) {
        // replace swaps whatever occupies R.id.content_main for the given fragment, which removes
        // this one; commit schedules the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
