package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.exercises.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M2;

/**
 * Fragmento de pausa para ejercicios
 */
public class P2 extends Fragment {


    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar mRoundBar;
    private TTSManager mTtsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView Miga;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Holds the last tick value in milliseconds; the continue button restarts the countdown from
     * it. It stays 0 until the first timer has ticked at least once.
     */
    private long timeRemaining = 0L;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /**
         * PASE DE VARIABLES
         */

         ejercicio0Name  = Dia21.ejercicio01;
         // The pause screen shows the coming exercise, number 02. ejercicio0Name holds the
         // previous one and is used by the back button.
         ejercicioName  = Dia21.ejercicio02;
         ejercicioDesc  = Dia21.desc02;
         ejercicioGif  = Dia21.gif02;
         ejercicioVideo  = Dia21.video02;




        /**
         * BOTONES -- INFO A DETALLES,
         * CONTINUAR,
         * PAUSA
         */


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        Miga = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(Miga);




        ImageView iconoEjer = rootView.findViewById(R.id.ejer2);
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params2 = iconoEjer.getLayoutParams();
        // The height is set in pixels, not dp. The layout params are changed but never reapplied.
        params2.height = 100;





        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;




        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Miga.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);

            }
        });


        //--------TEXTO PREPARATE EN PAUSA
        textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //--------FIN DEL TEXTO





        /**
         * TIEMPO DE CUENTA REGRESIVA EN PAUSA
         */


        duration = Integer.parseInt(Dia21.timePause);
        mRoundBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the circular bar drains the other way as the countdown runs.
        mRoundBar.setRotation(180);
        // textView is reassigned here. From this point the timer text view is the one the
        // countdown updates; textPausa keeps the text already set.
        textView = (TextView) rootView.findViewById(R.id.timer);


        //--------TTS -- VOZ
        mTtsManager = new TTSManager();
        mTtsManager.init(getContext());
        //--------FIN DEL TTS



        //--------CUENTA / TIMER DE PAUSA
        int time = duration * 1000;

        //--------FIN DE CUENTA



        /**
         * BOTONES PAUSA,
         * EJERCICIO ANTERIOR / SIGUIENTE EJERCICIO,
         * CONTINUAR EN PAUSA
         */






        //--------BTN DE PAUSA
        final ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {


                Miga.stopAnimation();
                isPaused = true;

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = getResources().getString(R.string.sn_pause);
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ
            }
        });
        //--------FIN DE PAUSA





        //---------BOTON VOLVER SIN ANIMACIN A EJERCICIO ANTERIOR
        final ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                isPaused = true;
                // isCanceled makes any running timer cancel on its next tick, so it cannot load M2
                // after ExerciseTimerFragment has been shown.
                isCanceled = true;

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = ejercicio0Name;
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ

                //--------CARGA EJERCICIO ANTERIOR
                Fragment fragment = new ExerciseTimerFragment();
                // Back goes to ExerciseTimerFragment and speaks ejercicio0Name, which is the name
                // of ejercicio01.
                loadFragment(fragment);
                //--------FIN DE LA CARGA

            }


        });
        //---------FIN DEL BOTON


        //---------BOTON VOLVER SIN ANIMACIN A SIGUIENTE EJERCICIO
        final ImageView front = (ImageView) rootView.findViewById(R.id.right);
        front.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                isPaused = true;
                // Stops the running timer so that its onFinish cannot load M2 a second time.
                isCanceled = true;

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = ejercicioName;
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ


                //--------CARGA SIGUIENTE EJERCICIO
                Fragment fragment = new M2();
                loadFragment(fragment);
                //--------FIN DE LA CARGA



            }


        });
        //---------FIN DEL BOTON



        //--------BTN CONTINUAR
        final ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)){
                    String vozText = getResources().getString(R.string.sn_weiter);
                    mTtsManager.initQueue(vozText);
                }

                Miga.startAnimation();
                isPaused = false;
                isCanceled = false;

                long Time = timeRemaining;

                // Each press of continue starts a new timer from timeRemaining. Any earlier timer
                // only stops at its next tick, once it sees isPaused or isCanceled set.
                new CountDownTimer(Time, 100) {

                    @Override
                    public void onTick(long l) {
                        // Pause, back, next, info and onPause all stop this timer through these
                        // flags, because none of them holds a reference to it.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same scaling as the first timer: progress equals remaining ms
                            // divided by (duration * 10). For example, with duration 30, 30000 ms
                            // gives 100 and 15000 ms gives 50.
                            int timeFin = duration * 10;
                            int progress = (int) (l / timeFin);
                            mRoundBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = l;

                        } else {
                            // Cancela el temporizador cuando se pausa
                            cancel();
                        }
                    }

                    // Finishing after a resume goes to M2 directly, with no whistle or spoken
                    // name, unlike the first timer.
                    @Override
                    public void onFinish() {

                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });
        //--------FIN DEL BOTON CONTINUAR


        //--------TOMA EL TIEMPO DE LA PAUSA
        new CountDownTimer(time,100) {
            @Override
            public void onTick(long l) {
                // Cancelling from inside onTick is the only way a pause stops this timer, so it
                // can run for up to one more 100 ms tick after the flag is set.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // Maps remaining milliseconds onto a 0–100 bar. For example, with duration 20,
                    // timeFin is 200, so 20000 ms gives 100 and 10000 ms gives 50. A duration of 0
                    // would divide by zero.
                    int timeFin = duration * 10;
                    int progress = (int) (l / timeFin);
                    mRoundBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = l;

                } else {
                    // Cancela el temporizador cuando se pausa
                    cancel();
                }
            }

            // Runs when the full pause ends without interruption. It plays the whistle and speaks
            // the next name when those preferences are on (both default to true), then replaces
            // this fragment with M2.
            public void onFinish() {


                //--------PITO AL FINALIZAR
                if (sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
                //--------FIN DEL PITO

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = ejercicioName;
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ


                mRoundBar.setProgress(0);


                // Also goes to M2, the same target as the next button.
                Fragment fragment = new M2();
                loadFragment(fragment);

            }


        }.start();
        //--------FIN TOMA EL TIEMPO DE LA PAUSA








        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Miga.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        Miga.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        Miga.stopAnimation();
        // Setting isPaused here makes a running countdown cancel on its next tick when the
        // fragment leaves the foreground. It is not resumed automatically.
        isPaused = true;

    }

    /**
     * CARGA FRAGMENTO
     * @param fragment
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() throws if called after the activity has saved its state.
        fragmentTransaction.commit(); // save the changes
    }



}
