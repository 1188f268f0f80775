/*
 * Runs a timed exercise screen that has no following exercise. It reads the exercise's title,
 * description, GIF and video from static fields of M2_4Activity, plays the GIF, and counts down
 * M2_4Activity.timeSerie seconds on a progress bar and a seconds label. The isPaused and
 * isCanceled flags make a running CountDownTimer cancel itself on its next tick, and timeRemaining
 * lets resume start a new timer from the last tick. The left button returns to P15, the right
 * button is hidden, and the end of the countdown shows and speaks the end text before loading
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.MFinal;

public class M15 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and left buttons and by onPause, and cleared only by resume. No
     * timer is kept in a field, so this flag is the only way to tell a running timer to cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button and cleared by resume; in onTick it acts exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; resume starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    // VARIABLE GLOBALES DE INTENT
    String ejercicio;

    String desc;

    String gif;
    String video;

    private GifImageView gifImageView;

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /*
         ************************************************************************************
         *************************  VARIABLES SEGUN EL EJERCICIO  ***************************
         ************************************************************************************
         */

        ejercicio = M2_4Activity.ejercicio15;
        desc = M2_4Activity.desc15;
        gif = M2_4Activity.gif15;
        video = M2_4Activity.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Load and play gif from url
        Glide.with(this).load(gif).into(gifImageView);

        // The icon in the ejer15 slot is swapped and its height set to 100 pixels, the unit
        // LayoutParams uses. The view has not been laid out yet, so the new height applies on its
        // first layout pass.
        ImageView ivEjer = view.findViewById(R.id.ejer15);
        ivEjer.setImageResource(R.drawable.ic_tool_8);
        ivEjer.getLayoutParams().height = 100;

        // ************* INFO *************
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details also pauses the countdown through the flag, so the user has
                // to press resume on return.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail activity gets the same four values read above, under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            } });

        // Get the default SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, which would stop the view from being created.
        duration = Integer.parseInt(M2_4Activity.timeSerie);


        // ************************************************************************************
        // ****************************************** TIMER ***********************************
        // ************************************************************************************


        // BOTON RESUME
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                (View view1) -> {

                    // iniciar gif
                    gifImageView.startAnimation();

                    isPaused = false;
                    // Both flags are cleared first, or the new timer would cancel itself on its
                    // first tick.
                    isCanceled = false;

                    // RESUMIR
                    long timeRemaining = this.timeRemaining; // Tiempo restante guardado
                    // A new timer is needed because the earlier one cancelled itself and is not
                    // referenced anywhere; it runs for the saved milliseconds with the same 100 ms
                    // tick.
                    CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Long division maps the time left onto 0 to 100: with duration 30
                                // the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and
                                // 29950 ms gives 99.
                                int progress = (int) ((millisUntilFinished / (duration * 10))); // Porcentaje de tiempo restante
                                progressBar.setProgress(progress);
                                M15.this.timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }}
                        @Override
                        public void onFinish() { onCountdownFinish(); }};countDownTimer.start();

                    // PLAY SONIDO
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_weiter);
                        // ttsManager is only assigned further down in onCreateView, but click
                        // callbacks run after that method has returned, so it is set by then.
                        ttsManager.initQueue(text);
                    }

                });

        // BOTON PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // stop gif
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Pausing only raises the flag; the running timer sees it on its next tick and
                // cancels, and timeRemaining keeps the value from the tick before.
                isPaused = true;

            }
        });


        // BOTON LEFT
        ImageView left_data = view.findViewById(R.id.left);
        left_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;

                // Both flags are raised so the running timer cancels itself on its next tick
                // before P15 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.pausa);
                    String nameEj = ejercicio;
                    ttsManager.initQueue(text+nameEj);
                }


                // Volver a la página de descanso de este ejercicio
                loadFragment(new P15());


            }
        });



        // BOTON RIGHT: último ejercicio, no hay siguiente
        ImageView right_data = view.findViewById(R.id.right);
        // GONE also frees the button's layout space, and no click listener is set, so the end of
        // the countdown is the only way forward.
        right_data.setVisibility(View.GONE);


// BARRA DE PROGRESO
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it shrink from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the seconds shown: 29950 ms displays 29 and
                    // anything under 1000 ms displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10))); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }}

            @Override
            public void onFinish() { onCountdownFinish(); }};countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays stopped until resume is
        // pressed.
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
        // Leaving the screen stops the countdown through the flag while keeping timeRemaining for
        // a later resume.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Called by the onFinish of whichever timer ran out; besides emptying the bar, it replaces
        // the seconds label with the end text and halts the GIF.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // PLAY WISTLE
        if (sharedPref.getBoolean("pito", true)) {
            // Both cue preferences count as on when never stored.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // The end text is spoken in place of a next exercise name.
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // MFinal is reached only from here, since the left button opens P15 and the right button
        // is hidden.
        loadFragment(new MFinal());
    }

    // Función para cargar el Fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host here, so this needs the fragment to be attached;
        // commit schedules the swap of the content_main container instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
