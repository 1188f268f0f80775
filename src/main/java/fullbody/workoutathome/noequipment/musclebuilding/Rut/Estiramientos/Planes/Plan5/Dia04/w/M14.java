/*
 * Runs the timed exercise screen for entry 14 of the static Dia04 data and keeps entry 15's name
 * for spoken cues. It shows the gif, counts down Dia04.timeSerie seconds on a text view and a
 * reversed progress bar, and reads the "voz" and "pito" preferences for speech and whistle.
 * onCreateView starts a countdown whose ticks store timeRemaining. Every pause or navigation path
 * only sets isPaused or isCanceled, which the next tick turns into cancel(). Continuar restarts
 * from timeRemaining. Finishing runs onCountdownFinish, which moves to P15, while left and right
 * load P14 or P15 immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia04.timeSerie. The countdowns use M14.this.duration because each one
     * declares a local long duration in milliseconds that shadows this field.
     */
    private int duration;

    private boolean isPaused = false; // Variable de control de pausa
    private boolean isCanceled = false; // Variable de control de cancelación
    /**
     * Updated only by ticks that run unpaused and uncanceled. It is 0 before the first tick, and
     * continuar starts its new countdown from it.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

   //   DETAIL_ACTIVITY
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    String desc;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // All displayed data comes from entry 14. From entry 15 only the name is read, for the
        // right-button and finish announcements.
        ejercicio = Dia04.ejercicio14;
        desc  = Dia04.desc14;
        gif = Dia04.gif14;
        video =Dia04.video14;
        ejercicioNext =Dia04.ejercicio15;

        TextView ej_ = view.findViewById(R.id.titulo);
        ej_.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals hold the values as read here so the info listener can put them in the
        // DetailActCls intent.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif ;
        final String v    = video ;

        ImageView ej = view.findViewById(R.id.ejer14);
        ej.setImageResource(R.drawable.ic_tool_8);
        ej.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {


                // Opening the detail screen stops the gif and sets isPaused. The current countdown
                // then calls cancel() on its next tick, and timeRemaining holds the time still to
                // run.
                gifImageView.stopAnimation();
                isPaused = true; // Marcar como pausado

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo" , titu);
                intent.putExtra("desc"   , des );
                intent.putExtra("gif"    , g   );
                intent.putExtra("video"  , v   );

                startActivity(intent);

            }
        });


        // SharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException. A value of 0 would
        // make the divisor in onTick zero.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                 // Resuming clears both flags and starts a separate countdown of timeRemaining
                 // milliseconds, because the previous one has already cancelled itself.
                 gifImageView.startAnimation();
                 isPaused = false; // Marcar como no pausado
                 isCanceled = false; // Marcar como no cancelado

                long duration = timeRemaining; // Tiempo restante en milisegundos


                // Resto del código de inicio del contador
                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Remaining seconds are truncated, so 4999 ms left displays 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Shows the remaining share of the full exercise as a percent. For
                            // example, with duration 40 and 10000 ms left, 10000 / (40 * 10) = 25.
                            // The field, not this countdown's shorter start, is the base, so the
                            // bar stays continuous across a resume.
                            int progress = (int) (millisUntilFinished / (M14.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Se ha completado el contador sin ser cancelado
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();



                // When "voz" is unset it counts as true, and sn_weiter is spoken once the new
                // countdown is running.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String speech = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(speech);
                }

            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause speaks sn_pause and sets isPaused without touching the timer directly. The
                // next tick cancels it and keeps timeRemaining.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);

                if(voz){
                    String speech = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(speech);
                }

                isPaused = true; // Marcar como pausado

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Setting both flags before the fragment is replaced makes any tick still arriving
                // for this fragment call cancel() rather than update its views.
                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado


                boolean voz = sharedPref.getBoolean("voz", true);

                if(voz){
                    // The cue is the pausa string immediately followed by the current exercise
                    // name.
                    String speech = getResources().getString(R.string.pausa);
                    String  ejercicioName = ejercicio;
                    ttsManager.initQueue(speech+ejercicioName);
                }

                // Left loads P14, while right and a completed countdown both load P15.
                Fragment fragment = new P14();
                loadFragment(fragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado

                boolean voz = sharedPref.getBoolean("voz", true);

                if(voz){
                    String speech = getResources().getString(R.string.pausa);
                    // Right announces the next exercise's name, matching what onCountdownFinish
                    // says.
                    String  ejercicioName = ejercicioNext;
                    ttsManager.initQueue(speech+ejercicioName);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);

            }
        });


        // These views and ttsManager must exist before the first countdown starts, since its ticks
        // use them. Button clicks cannot arrive until after onCreateView returns.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the other end as the percent falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The field's seconds converted to milliseconds, so 40 seconds gives 40000.
        long duration = M14.this.duration * 1000; // Tiempo restante en milisegundos


        // Resto del código de inicio del contador
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M14.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Se ha completado el contador sin ser cancelado
                onCountdownFinish();
            }
        };

        countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


        // The gif starts again on onStart, but isPaused keeps its value, so a paused countdown
        // waits for continuar.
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

        // Pausing the fragment, for example when DetailActCls opens, marks the countdown paused so
        // its next tick cancels it.
        isPaused = true; // Marcar como pausado
    }


    /**
     * Called from onFinish of whichever countdown runs out. It empties the bar, whistles when
     * "pito" is on (true by default), speaks pausa with entry 15's name and loads P15.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }


        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            String speech = getResources().getString(R.string.pausa);
            String  ejercicioName = ejercicioNext;
            ttsManager.initQueue(speech+ejercicioName);
        }

        //cambio de fragment
        Fragment fragment = new P15();
        loadFragment(fragment);


    }



    /**
     * Puts the given fragment into R.id.content_main of the host activity. This needs a non-null
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
